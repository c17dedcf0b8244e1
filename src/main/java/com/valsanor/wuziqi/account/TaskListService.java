package com.valsanor.wuziqi.account;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

import com.valsanor.wuziqi.config.api.ApiUrls;
import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.listener.ResultCallback;
import com.valsanor.wuziqi.callback.MoveCallback;
import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class TaskListService extends HttpBase implements MoveCallback {

    public TaskListService(MQManager manager) {
        super(manager);
    }

    @Override
    public void onTurnEnded(ResultCallback callback) {
        // The fixed value 21 is the only page value formatted into BANNER_LIST_URL.
        loadTasks(21, callback);
    }

    /**
     * Every delivery fetches the app config again. If the fetch fails or returns null, the list is
     * delivered unfiltered.
     */
    void filterTasks(final List<Banner> data, final ResultCallback callback) {
        ServiceFactory.of(manager).appInfoService().fetchAppConfig(new ResultCallback() {
            @Override
            public void onResult(ActionResult result) {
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
                        deliverData(callback, tasks);
                    } else {
                        deliverData(callback, data);
                    }
                } else {
                    deliverData(callback, data);
                }
            }
        });
    }

    /**
     * A cached list is delivered first and the network result after it, so the callback can fire
     * twice.
     */
    void loadTasks(int page, final ResultCallback callback) {
        final String url = manager.util().str().format(ApiUrls.BANNER_LIST_URL, page);
        String response = manager.prop(url, String.class);
        if (manager.util().str().isNotBlank(response)) {
            ApiResponse or = ApiResponse.parse(manager, response);
            if (or.isSuccess()) {
                filterTasks(or.parseList(Banner.class), callback);
            }
        }

        manager.get(url, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                ApiResponse reply = ApiResponse.parse(manager, result.getResult());
                if (reply.isSuccess()) {
                    // Only successful bodies are cached, so a failed reply leaves the previous
                    // copy for the next call.
                    manager.prop(url, result.getResult());
                    filterTasks(reply.parseList(Banner.class), callback);
                } else {
                    deliverError(callback, reply.getMessage());
                }
            }

            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                // A transport failure delivers empty even after a cached list was delivered.
                deliverEmpty(callback);
            }
        });
    }
}
