/*
 * Hands out the app's API objects, each bound to the one MQManager the factory was created with.
 * ApiFactory.of stores the manager, and every accessor then builds a new API or presenter around
 * it, so callers get a fresh object on each call and nothing is cached here. Any state shared
 * between calls has to live in the manager's storage or in static fields of the returned classes,
 * as AppInfoApi does with its config. BaseApi reaches back through this factory for the access
 * token before every request.
 */
package com.valsanor.ptedu.api;

import com.valsanor.ptedu.api.app.contract.AppInfoApiContract;
import com.valsanor.ptedu.api.app.contract.PropApiContract;
import com.valsanor.ptedu.api.app.AppInfoApi;
import com.valsanor.ptedu.api.app.PropApi;
import com.valsanor.ptedu.api.app.WebBridge;
import com.valsanor.ptedu.listener.TaskService;
import com.valsanor.ptedu.listener.ArticleService;
import com.valsanor.ptedu.listener.CoinService;
import com.valsanor.ptedu.listener.ShareService;
import com.valsanor.ptedu.listener.Refreshable;
import com.valsanor.ptedu.listener.ResourceService;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.listener.BannerService;
import com.valsanor.ptedu.listener.AdService;
import com.valsanor.ptedu.listener.ChatService;
import com.valsanor.ptedu.listener.CourseService;
import com.valsanor.ptedu.listener.CollectionService;
import com.valsanor.ptedu.listener.AnalyticsService;
import com.valsanor.ptedu.account.AccountPresenter;
import com.valsanor.ptedu.api.service.impl.TaskServiceImpl;
import com.valsanor.ptedu.api.service.impl.ArticleServiceImpl;
import com.valsanor.ptedu.api.service.impl.ShareServiceImpl;
import com.valsanor.ptedu.api.service.impl.RefreshableImpl;
import com.valsanor.ptedu.api.service.impl.ResourceServiceImpl;
import com.valsanor.ptedu.api.service.impl.BannerServiceImpl;
import com.valsanor.ptedu.api.service.impl.AdServiceImpl;
import com.valsanor.ptedu.api.service.impl.ChatServiceImpl;
import com.valsanor.ptedu.api.service.impl.CourseServiceImpl;
import com.valsanor.ptedu.api.service.impl.CollectionServiceImpl;
import com.valsanor.ptedu.account.UserPresenter;
import com.valsanor.ptedu.api.service.impl.AnalyticsServiceImpl;

import m.query.main.MQManager;

public class ApiFactory {
    MQManager manager;

    /**
     * Static entry point used throughout the code as ApiFactory.of(manager).something(). The
     * no-argument constructor leaves manager null, so a factory is only usable after this method
     * has set it.
     */
    public static ApiFactory of(MQManager $){
        ApiFactory apiFactory=new ApiFactory();
        apiFactory.manager =$;
        return apiFactory;
    }

    /**
     * Like every accessor below, this builds a new instance per call. Two calls return two
     * separate objects that share only the manager.
     */
    public AppInfoApiContract appInfo(){
        return new AppInfoApi(manager);
    }

    public PropApiContract prop(){
        return new PropApi(manager);
    }

    public ArticleService article(){
        return new ArticleServiceImpl(manager);
    }

    public CollectionService collection(){
        return new CollectionServiceImpl(manager);
    }

    public Refreshable refreshable(){
        return new RefreshableImpl(manager);
    }

    public AdService ad(){
        return new AdServiceImpl(manager);
    }

    public WebBridge web(){
        return new WebBridge(manager);
    }

    public CourseService course(){
        return new CourseServiceImpl(manager);
    }

    public ShareService share(){
        return new ShareServiceImpl(manager);
    }

    public ResourceService resource(){
        return new ResourceServiceImpl(manager);
    }

    public BannerService banner(){
        return new BannerServiceImpl(manager);
    }

    public TaskService task(){
        return new TaskServiceImpl(manager);
    }

    public AnalyticsService analytics(){
        return new AnalyticsServiceImpl(manager);
    }

    public ChatService chat(){
        return new ChatServiceImpl(manager);
    }

    /**
     * BaseApi.request goes through this accessor to get the access token, so every API request
     * depends on what it returns.
     */
    public AccountService account(){
        return new AccountPresenter(manager);
    }

    /**
     * The coin service is backed by UserPresenter, not by a class of its own, so coin-related
     * calls go through the user presenter.
     */
    public CoinService coin(){
        return new UserPresenter(manager);
    }


}
