package com.valsanor.wuziqi.account;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import com.valsanor.wuziqi.config.api.ApiUrls;
import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.app.api.AppInfo;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.listener.ResultCallback;
import com.valsanor.wuziqi.callback.TextCallback;
import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.ArticleDetail;

public class GradeStatusService extends HttpBase implements TextCallback {

    public GradeStatusService(MQManager manager) {
        super(manager);
    }

    @Override
    public void onTextChanged(final String action, final ResultCallback callback) {
        AppInfo appInfo = ServiceFactory.of(manager).appInfoService();
        // This public URL is used only when not connected. Connected users get the per-user URL
        // built below.
        final String url = manager.util().str().format(ApiUrls.ARTICLE_DETAIL_URL, action, manager.appVersion(), appInfo.getChannel());
        // Connected requests go through get() with the per-user URL. Others call manager.get on
        // the public URL. Neither branch reads or writes a cache.
        if (ServiceFactory.of(manager).requestService().isConnected()) {
            get(manager.util().str().format(ApiUrls.ARTICLE_DETAIL_USER_URL, action, manager.appVersion(), appInfo.getChannel()),
                    new ResultCallback() {
                @Override
                public void onResult(ActionResult result) {
                    if (result.isSuccess()) {
                        ApiResponse ar = result.getData(ApiResponse.class);
                        if (ar.isSuccess()) {
                            deliverData(callback, ar.parseData(ArticleDetail.class));
                        } else {
                            deliverError(callback, ar.getMessage());
                        }
                    } else {
                        deliverError(callback, result.getMessage());
                    }
                }
            });
        } else {
            // Unlike loadTasks, this path stores nothing, so every call hits the network.
            manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
                @Override
                public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                    ApiResponse or = ApiResponse.parse(manager, result.getResult());
                    if (or.isSuccess()) {
                        deliverData(callback, or.parseData(ArticleDetail.class));
                    } else {
                        deliverError(callback, or.getMessage());
                    }
                }

                @Override
                public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                    // A transport failure delivers empty, while the connected path delivers an
                    // error for a failed request.
                    deliverEmpty(callback);
                }
            });
        }
    }
}
