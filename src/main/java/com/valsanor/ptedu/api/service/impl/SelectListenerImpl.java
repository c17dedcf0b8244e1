package com.valsanor.ptedu.api.service.impl;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.SelectListener;
import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.Banner;

import java.util.ArrayList;
import java.util.List;

public class SelectListenerImpl extends BaseApi implements SelectListener {

    public SelectListenerImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void onSelect(ResponseCallback callback) {
        // The fixed value 21 is the only page value formatted into slideItemsUrl.
        loadTasks(21, callback);
    }

    /**
     * Every delivery fetches the app config again. If the fetch fails or returns null, the list is
     * delivered unfiltered.
     */
    void filterTasks(final List<Banner> data, final ResponseCallback callback) {
        ApiFactory.of(manager).auth().loadConfig(new ResponseCallback() {
            @Override
            public void onResult(ApiResponse result) {
                if (result.isSuccess()) {
                    AppConfig appConfig = result.getData(AppConfig.class);
                    // In review mode the "vip" and "task" entries are hidden
                    if (appConfig != null && appConfig.isReview()) {
                        // Filtering builds a new list and leaves data unchanged. A banner with a
                        // null URL would throw here.
                        List<Banner> tasks = new ArrayList<Banner>();
                        for (Banner task : data) {
                            if (!task.getUrl().equals("vip") && !task.getUrl().equals("task")) {
                                tasks.add(task);
                            }
                        }
                        callbackData(callback, tasks);
                    } else {
                        callbackData(callback, data);
                    }
                } else {
                    callbackData(callback, data);
                }
            }
        });
    }

    /**
     * A cached list is delivered first and the network result after it, so the callback can fire
     * twice.
     */
    void loadTasks(int page, final ResponseCallback callback) {
        final String url = manager.util().str().format(ApiUrls.slideItemsUrl, page);
        String response = manager.prop(url, String.class);
        if (manager.util().str().isNotBlank(response)) {
            ServerResult or = ServerResult.parse2(manager, response);
            if (or.isSuccess()) {
                filterTasks(or.parseDataList(Banner.class), callback);
            }
        }

        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                ServerResult reply = ServerResult.parse2(manager, result.getResult());
                if (reply.isSuccess()) {
                    // Only successful bodies are cached, so a failed reply leaves the previous
                    // copy for the next call.
                    manager.prop(url, result.getResult());
                    filterTasks(reply.parseDataList(Banner.class), callback);
                } else {
                    callbackFailure(callback, reply.getMessage());
                }
            }

            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                // A transport failure delivers requestFailed even after a cached list was delivered.
                callbackSuccess(callback);
            }
        });
    }
}
