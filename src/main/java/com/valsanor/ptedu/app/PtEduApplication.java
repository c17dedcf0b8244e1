/*
 * Application setup. onCreate initialises the photo library, registers GoldInfoElement for view
 * binding, installs a StrictMode VM policy, turns off logging, and configures Realm, the file
 * downloader and the statistics service. A single video cache proxy is created lazily and kept on
 * the application instance.
 */
package com.valsanor.ptedu.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.baidu.mobstat.StatService;
import com.danikula.videocache.HttpProxyCacheServer;
import com.liulishuo.filedownloader.FileDownloader;
import com.valsanor.ptedu.config.AppConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import m.query.application.MQApplication;

public class PtEduApplication extends MQApplication {

    private HttpProxyCacheServer proxy;

    /**
     * The first call creates the proxy and stores it on the application, so later calls from any
     * context share it; the cast requires the application context to be a PtEduApplication.
     */
    public static HttpProxyCacheServer getProxy(Context context) {

        PtEduApplication application = (PtEduApplication) context.getApplicationContext();

        HttpProxyCacheServer proxy = application.proxy;
        if(proxy==null) {
            proxy = application.newProxy();
            application.proxy = proxy;
        }

        return proxy;
    }

    private HttpProxyCacheServer newProxy() {

        return new HttpProxyCacheServer(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        com.awen.photo.Awen.init(this);

        // Makes @MQBindElement fields typed GoldInfoElement, such as those in RegisterActivity,
        // bindable.
        $.binderElementClass(GoldInfoElement.class);

        configureStrictMode();

        AppConfig.disableLogging();

        Realm.init(this);
        // A schema change deletes the local Realm file instead of migrating it, so stored data is
        // lost after such an update.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfig);

        FileDownloader.setup(this);

        // Tells the statistics SDK the user has not authorised collection.
        StatService.setAuthorizedState(this, false);
    }


    // Installs an empty VM policy so file:// URIs can be shared with other apps.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void configureStrictMode() {

        StrictMode.VmPolicy.Builder vmPolicy = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicy.build());
        vmPolicy.detectFileUriExposure();
    }
}
