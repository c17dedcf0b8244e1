/*
 * Builds the service objects, each bound to the one MQManager given to of(). Every accessor
 * returns a new instance and nothing is cached, so state kept in instance fields is not shared
 * between calls. State is shared only where an implementation keeps it in static fields or in the
 * manager's stored properties. Callers get the interface types, so the concrete class behind each
 * service is chosen only here, and changing an implementation means changing the matching
 * accessor.
 */
package com.valsanor.wuziqi.core;

import com.valsanor.wuziqi.core.impl.AppInfoImpl;
import com.valsanor.wuziqi.core.impl.AuthStorageImpl;
import com.valsanor.wuziqi.core.impl.WebJsBridge;
import com.valsanor.wuziqi.account.AccountPresenter;
import com.valsanor.wuziqi.account.ActivityConfigService;
import com.valsanor.wuziqi.core.service.impl.CollectionServiceImpl;
import com.valsanor.wuziqi.account.GradeService;
import com.valsanor.wuziqi.account.GradeStatusService;
import com.valsanor.wuziqi.account.InteractionPresenter;
import com.valsanor.wuziqi.account.NoopFeatureService;
import com.valsanor.wuziqi.core.service.impl.ArticleServiceImpl;
import com.valsanor.wuziqi.account.ShareService;
import com.valsanor.wuziqi.core.service.impl.StatsServiceImpl;
import com.valsanor.wuziqi.core.service.impl.StateImpl;
import com.valsanor.wuziqi.account.TaskListService;

import m.query.main.MQManager;

/**
 * 服务工厂
 */
public class ServiceFactory {

    /**
     * Package-private and set only by of(). Every service built here gets this same manager.
     */
    MQManager manager;

    /**
     * A new factory is made on each call, so callers usually chain straight into an accessor, as
     * in ServiceFactory.of(manager).accountService().
     */
    public static ServiceFactory of(MQManager manager) {
        ServiceFactory factory = new ServiceFactory();
        factory.manager = manager;
        return factory;
    }

    /**
     * Each call builds a new AppInfoImpl, which runs the HttpBase constructor and its init() hook
     * again.
     */
    public com.valsanor.wuziqi.core.app.api.AppInfo appInfoService() {
        return new AppInfoImpl(manager);
    }

    public com.valsanor.wuziqi.core.app.api.AuthStorageApi authStorage() {
        return new AuthStorageImpl(manager);
    }

    public com.valsanor.wuziqi.callback.ArticleService articleService() {
        return new ArticleServiceImpl(manager);
    }

    public com.valsanor.wuziqi.callback.CollectionService collectionService() {
        return new CollectionServiceImpl(manager);
    }

    public com.valsanor.wuziqi.callback.StateCallback customerService() {
        return new StateImpl(manager);
    }

    public com.valsanor.wuziqi.callback.Toggle toggle() {
        return new NoopFeatureService(manager);
    }

    /**
     * Returns the concrete bridge class rather than an interface, since it is registered with a
     * WebView as a JavaScript object.
     */
    public com.valsanor.wuziqi.core.impl.WebJsBridge jsInterface() {
        return new WebJsBridge(manager);
    }

    public com.valsanor.wuziqi.callback.LessonService lessonService() {
        return new ActivityConfigService(manager);
    }

    public com.valsanor.wuziqi.callback.SharingService shareService() {
        return new ShareService(manager);
    }

    public com.valsanor.wuziqi.callback.ResourceService resourceService() {
        return new GradeStatusService(manager);
    }

    public com.valsanor.wuziqi.callback.BannerService bannerService() {
        return new TaskListService(manager);
    }

    public com.valsanor.wuziqi.callback.TaskService taskService() {
        return new GradeService(manager);
    }

    public com.valsanor.wuziqi.callback.StatsService statsService() {
        return new StatsServiceImpl(manager);
    }

    /**
     * HttpBase.request calls this for every request to get a token, so each HTTP call builds a
     * fresh instance of this service.
     */
    public com.valsanor.wuziqi.callback.AccountService accountService() {
        return new AccountPresenter(manager);
    }

    public com.valsanor.wuziqi.callback.CoinService coinService() {
        return new InteractionPresenter(manager);
    }
}
