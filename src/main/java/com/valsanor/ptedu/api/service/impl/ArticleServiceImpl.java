/*
 * Formats ApiUrls templates with the caller's arguments and fetches them through the manager,
 * delivering Post or Category results to a ResponseCallback. List calls share getList, which
 * parses the body as a ServerResult and leaves the outcome to its notifyResult. Article detail
 * chooses a per-user cached request or a plain get by login state, and both paths end in
 * deliverDetail. addHit fires a request and ignores the outcome.
 */
package com.valsanor.ptedu.api.service.impl;

import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.app.contract.AppInfoApiContract;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.listener.ArticleService;
import com.valsanor.ptedu.model2.Category;
import com.valsanor.ptedu.model2.Post;
import com.valsanor.ptedu.model2.ServerResult;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

/**
 * Articles: detail, view count, the home list and recommendations, tips, category lists and the
 * categories themselves.
 */
public class ArticleServiceImpl extends BaseApi implements ArticleService {

    public ArticleServiceImpl(MQManager manager) {
        super(manager);
    }

    /**
     * Article detail as a Post. Logged-in users get the per-user URL (it carries their collected
     * flag), and a refresh stores that reply; others get the public URL.
     */
    @Override
    public void getArticleDetail(String id, boolean refresh, final ResponseCallback callback) {
        // Fetched once so both branches can put its channel into the URL after the id and app
        // version.
        AppInfoApiContract appInfo = ApiFactory.of(manager).appInfo();
        if (ApiFactory.of(manager).account().isLoggedIn()) {
            // Only this branch honours refresh, and requestGetWithCache wraps the server body, so
            // this success is the request's, not the server's.
            requestGetWithCache(manager.util().str().format(ApiUrls.articleDetailAuthUrl, id, manager.appVersion(), appInfo.getChannel()), refresh, new ResponseCallback() {
                @Override
                public void onResult(ApiResponse result) {
                    if (result.isSuccess()) {
                        // deliverDetail then checks the server's own success flag inside the
                        // unwrapped ServerResult.
                        deliverDetail(result.getData(ServerResult.class), callback);
                    } else {
                        callbackFailure(callback, result.getMessage());
                    }
                }
            });
        } else {
            // The public branch ignores refresh and reads no cache, so each call goes to the
            // network.
            manager.get(manager.util().str().format(ApiUrls.articleDetailUrl, id, manager.appVersion(), appInfo.getChannel()), new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult httpResult) {
                    // A transport failure gives the generic request-failed result, unlike the
                    // logged-in branch's message.
                    callbackRequestFailed(callback);
                }

                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult httpResult) {
                    deliverDetail(ServerResult.parse(manager, httpResult.getResult()), callback);
                }
            });
        }
    }

    /**
     * Shared end of both detail paths: a server-level success yields one Post, anything else the
     * server's message.
     */
    void deliverDetail(ServerResult response, ResponseCallback callback) {
        if (response.isSuccess()) {
            callbackData(callback, response.parseData(Post.class));
        } else {
            callbackFailure(callback, response.getMessage());
        }
    }

    /**
     * Home list of the given categories, one page.
     */
    @Override
    public void getHomeList(String cates, int page, int pageSize, ResponseCallback callback) {
        // Arguments fill the template in the order page, pageSize, cates, which must match the
        // placeholders in ApiUrls.homeListUrl.
        getList(manager.util().str().format(ApiUrls.homeListUrl, page, pageSize, cates), Post.class, callback);
    }

    /**
     * Tips of the given categories.
     */
    @Override
    public void getTips(String cates, ResponseCallback callback) {
        getList(manager.util().str().format(ApiUrls.tipsUrl, cates), Post.class, callback);
    }

    /**
     * Article list of the given categories and type (-1 for any), one page.
     */
    @Override
    public void getArticleList(String cates, int type, int page, int pageSize, ResponseCallback callback) {
        // Here type precedes page and pageSize, so this template and the home list template are
        // not interchangeable.
        getList(manager.util().str().format(ApiUrls.articleListUrl, type, page, pageSize, cates), Post.class, callback);
    }

    /**
     * Child categories of the category pid.
     */
    @Override
    public void getCategories(int pid, ResponseCallback callback) {
        getList(manager.util().str().format(ApiUrls.articleCategoriesUrl, pid), Category.class, callback);
    }

    /**
     * Home recommendations of the given type and categories.
     */
    @Override
    public void getHomeRecommends(String cates, int type, ResponseCallback callback) {
        getList(manager.util().str().format(ApiUrls.homeRecommendUrl, type, cates), Post.class, callback);
    }

    /**
     * Counts one view of the article or lesson id; nobody waits for the reply.
     */
    @Override
    public void addHit(String id) {
        // Both listeners are empty, so a failed hit is silently lost and no callback is ever
        // called.
        manager.get(manager.util().str().format(ApiUrls.articleHitUrl, id), new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult httpResult) {
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult httpResult) {
            }
        });
    }

    /**
     * A raw Class lets one helper serve Post and Category lists by passing it through to
     * notifyResult.
     */
    void getList(String url, final Class modelClass, final ResponseCallback callback) {
        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult httpResult) {
                callbackRequestFailed(callback);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult httpResult) {
                ServerResult response = ServerResult.parse(manager, httpResult.getResult());
                // Passing ArticleServiceImpl.this, not the anonymous listener, hands notifyResult
                // the service itself.
                response.notifyResult(ArticleServiceImpl.this, modelClass, callback);
            }
        });
    }
}
