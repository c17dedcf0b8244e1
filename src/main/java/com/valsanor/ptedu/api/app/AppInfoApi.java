/*
 * App-level operations that are not tied to one feature. They include fetching and holding the
 * remote config, resolving the distribution channel, runtime permission requests, and opening
 * HTML, URLs or the privacy pages. The config is fetched once per process and then served from a
 * static field.
 */
package com.valsanor.ptedu.api.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.activity.WebBrowserActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.app.contract.AppInfoApiContract;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.ServerResult;

import m.query.activity.MQActivity;
import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

/**
 * 初始信息
 */
public class AppInfoApi extends BaseApi implements AppInfoApiContract {

    public AppInfoApi(MQManager man){
        super(man);
    }

    /**
     * Static, so it is shared by every AppInfoApi instance the factory creates. After the first
     * successful loadConfig, later calls answer at once from memory.
     */
    private static AppConfig appConfig;

    /**
     * 获取渠道
     */
    @Override
    public String getChannel() {
        String channelTemp="{APPSTORE_CHANNEL}";
        String channel=manager.metaDataApplication("APPSTORE_CHANNEL");

        // The metadata can still hold its literal build placeholder when no channel was set at
        // build time. In that case a fixed default label is returned instead.
        if (channel.equals(channelTemp)){
            channel="官网";
        }
        return channel;
    }

    /**
     * 获取配置
     */
    @Override
    public void loadConfig(final ResponseCallback callback) {
        // While a first fetch is still pending, a second call also sees null and starts its own
        // request.
        if (appConfig==null){
            //渠道
            String appstore_channel=getChannel();
            String version=manager.appVersion();

            String configUrl= manager.util().str().format(ApiUrls.configUrl,version,appstore_channel);
            manager.get(configUrl, new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult httpResult) {
                    callbackRequestFailed(callback);
                }

                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult httpResult) {
                    ServerResult response = ServerResult.parse(manager, httpResult.getResult());

                    if (response.isSuccess()) {
                        appConfig = response.parseData(AppConfig.class);

                        // A successful result whose data does not parse to a config still yields a
                        // default AppConfig. This keeps getConfig non-null after any successful
                        // load.
                        if(appConfig==null){
                            appConfig=new AppConfig(manager);
                        }

                        callbackData(callback, appConfig);
                    } else {
                        callbackFailure(callback, response.getMessage());
                    }
                }
            });
        }
        else{
            callbackData(callback, appConfig);
        }
    }

    /**
     * 获取配置
     */
    @Override
    public AppConfig getConfig(){
        return appConfig;
    }

    /**
     * 申请权限
     */
    @Override
    public void requestPermissions(String[] permission, final ResponseCallback callback) {
        // The result listener is registered before the request is made, so the answer for request
        // code 100 can be caught. Only the first grant result is checked, so with several
        // permissions the outcome reflects the first one alone.
        manager.getActivity(MQActivity.class).setActivityRequestPermissionsResult(new MQActivity.MQOnActivityRequestPermissionsResult() {
            @Override
            public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

                if (requestCode == 100){
                    if (grantResults!=null && grantResults.length>0){
                        if (grantResults[0]== PackageManager.PERMISSION_GRANTED){
                            callback.onResult(ApiResponse.success());
                        }
                        else{
                            callback.onResult(ApiResponse.fail("被拒绝"));
                        }
                    }
                    else{
                        callback.onResult(ApiResponse.fail("未知操作"));
                    }
                }
            }
        });

        // Before Android 6.0 (M), permissions are granted at install time, so success is reported
        // at once without asking.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            manager.requestPermission(permission,100);
        }
        else{
            callback.onResult(ApiResponse.success());
        }
    }


    @Override
    public void openHtml(String html){
        Intent intent=new Intent(manager.getContext(), WebBrowserActivity.class);
        intent.putExtra("STRING_EXTRA_HTML",html);
        manager.getActivity().startActivity(intent);
    }

    @Override
    public void openUrl(String url){
        Intent intent=new Intent(manager.getContext(), WebBrowserActivity.class);
        intent.putExtra("STRING_EXTRA_URL",url);
        manager.getActivity().startActivity(intent);
    }

    public String getUserPrivacyHtml(){
        // Both privacy pages are read from asset files with the {APPNAME} and {COMPANYNAME}
        // placeholders filled from string resources before display.
        return manager.readAssetsFile("user_privacy.html")
                .replace("{APPNAME}", manager.stringResId(R.string.app_name))
                .replace("{COMPANYNAME}", manager.stringResId(R.string.company_name));
    }

    public String getAppPrivacyHtml(){
        return manager.readAssetsFile("app_privacy.html")
                .replace("{APPNAME}", manager.stringResId(R.string.app_name))
                .replace("{COMPANYNAME}", manager.stringResId(R.string.company_name));
    }

    @Override
    public void showAppPrivacy(){
        ApiFactory.of(manager).appInfo().openHtml(getAppPrivacyHtml());
    }


    @Override
    public void showUserPrivacy(){
        ApiFactory.of(manager).appInfo().openHtml(getUserPrivacyHtml());
    }

    @Override
    public void openBrowser(String url){
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        manager.startActivity(it);
    }

}
