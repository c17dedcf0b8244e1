package com.valsanor.ptedu.api.service.impl;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.app.contract.AppInfoApiContract;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.ResourceService;
import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.Lesson;

public class ResourceServiceImpl extends BaseApi implements ResourceService {

    public ResourceServiceImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void getResourceDetail(final String id, final ResponseCallback callback) {
        AppInfoApiContract appInfo = ApiFactory.of(manager).appInfo();
        // This public URL is used only when logged out. Logged-in users get the per-user URL
        // built below.
        final String url = manager.util().str().format(ApiUrls.articleDetailUrl, id, manager.appVersion(), appInfo.getChannel());
        // Logged-in requests go through requestGet() with the per-user URL. Others call manager.get on
        // the public URL. Neither branch reads or writes a cache.
        if (ApiFactory.of(manager).account().isLoggedIn()) {
            requestGet(manager.util().str().format(ApiUrls.articleDetailAuthUrl, id, manager.appVersion(), appInfo.getChannel()),
                    new ResponseCallback() {
                @Override
                public void onResult(ApiResponse result) {
                    if (result.isSuccess()) {
                        ServerResult ar = result.getData(ServerResult.class);
                        if (ar.isSuccess()) {
                            callbackData(callback, ar.parseData(Lesson.class));
                        } else {
                            callbackFailure(callback, ar.getMessage());
                        }
                    } else {
                        callbackFailure(callback, result.getMessage());
                    }
                }
            });
        } else {
            // This path stores nothing, so every call hits the network.
            manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                    ServerResult or = ServerResult.parse(manager, result.getResult());
                    if (or.isSuccess()) {
                        callbackData(callback, or.parseData(Lesson.class));
                    } else {
                        callbackFailure(callback, or.getMessage());
                    }
                }

                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                    // A transport failure delivers requestFailed, while the logged-in path delivers an
                    // error for a failed request.
                    callbackRequestFailed(callback);
                }
            });
        }
    }
}
