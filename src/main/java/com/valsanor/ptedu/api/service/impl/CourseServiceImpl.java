/*
 * Loads one lesson's detail as a Course by one of two paths chosen by login state, and may call
 * back twice: first with a stored copy, then with the server's answer. Logged-in calls use the
 * per-user lesson URL, read a cache only when useCache is true, and hand the request to
 * requestGetWithCache. Logged-out calls always check the cache under the public URL, fetch with
 * manager.get, and store successful raw responses under that URL. The account service is fetched
 * once in the constructor and consulted on every call.
 */
package com.valsanor.ptedu.api.service.impl;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.contract.AppInfoApiContract;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.listener.CourseService;
import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.Course;

/**
 * Lesson detail as a Course, delivering a cached response first when one is stored.
 */
public class CourseServiceImpl extends BaseApi implements CourseService {

    AccountService account;

    public CourseServiceImpl(MQManager manager) {
        super(manager);
        // account is resolved once here, but isLoggedIn is checked on every call, so a later login
        // switches the path without rebuilding this service.
        account = ApiFactory.of(manager).account();
    }

    @Override
    public void getLessonDetail(final String id, final boolean useCache, final ResponseCallback callback) {
        AppInfoApiContract appInfo = ApiFactory.of(manager).appInfo();
        // Logged-in users load the per-user URL and read its cache only when useCache is true.
        // Otherwise the public URL's cached copy is always delivered first.
        if (account.isLoggedIn()) {
            // The URL embeds the lesson id, app version and channel, and it is also the cache key,
            // so cached entries are kept apart per version and channel.
            final String url = manager.util().str().format(ApiUrls.lessonDetailAuthUrl, id, manager.appVersion(), appInfo.getChannel());
            boolean hasCache = false;
            if (useCache) {
                String response = manager.prop(url, String.class);
                if (manager.util().str().isNotBlank(response)) {
                    ServerResult or = ServerResult.parse(manager, response);
                    if (or.isSuccess()) {
                        callbackCachedData(callback, or.parseData(Course.class), true);
                        hasCache = true;
                    }
                }
            }
            // The flag sent with the network result is the inverse of hasCache. It is false when a
            // cached Course was already delivered, and true when the network result is the first
            // data the caller sees.
            final boolean finalHasCache = hasCache;
            requestGetWithCache(url, true, new ResponseCallback() {
                @Override
                public void onResult(ApiResponse result) {
                    if (result.isSuccess()) {
                        ServerResult ar = result.getData(ServerResult.class);
                        if (ar.isSuccess()) {
                            callbackCachedData(callback, ar.parseData(Course.class), !finalHasCache);
                        } else {
                            callbackFailure(callback, ar.getMessage());
                        }
                    } else {
                        callbackFailure(callback, result.getMessage());
                    }
                }
            });
        } else {
            // Logged-out path: a cached copy and the network result are both flagged true, so the
            // callback can fire twice.
            final String url = manager.util().str().format(ApiUrls.lessonDetailUrl, id, manager.appVersion(), appInfo.getChannel());
            // Unlike the logged-in branch, this read ignores useCache.
            String response = manager.prop(url, String.class);
            if (manager.util().str().isNotBlank(response)) {
                ServerResult or = ServerResult.parse(manager, response);
                if (or.isSuccess()) {
                    callbackCachedData(callback, or.parseData(Course.class), true);
                }
            }
            manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                    ServerResult reply = ServerResult.parse(manager, result.getResult());
                    if (reply.isSuccess()) {
                        // The raw response text is stored rather than the parsed Course, so the
                        // cache read above reparses it through ServerResult.parse.
                        manager.prop(url, result.getResult());
                        callbackCachedData(callback, reply.parseData(Course.class), true);
                    } else {
                        callbackFailure(callback, reply.getMessage());
                    }
                }

                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                    // A transport failure delivers requestFailed even after cached data was delivered.
                    callbackRequestFailed(callback);
                }
            });
        }
    }
}
