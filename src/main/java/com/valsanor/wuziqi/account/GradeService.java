package com.valsanor.wuziqi.account;

import m.query.main.MQManager;

import com.valsanor.wuziqi.config.api.ApiUrls;
import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.listener.ResultCallback;
import com.valsanor.wuziqi.callback.SessionCallback;
import com.valsanor.wuziqi.callback.SyncCallback;
import com.valsanor.wuziqi.data.model.ApiResponse;
import com.valsanor.wuziqi.model.AppConfig;
import com.valsanor.wuziqi.model.Task;

import java.util.List;

public class GradeService extends HttpBase implements SyncCallback {

        SessionCallback settings;

        public GradeService(MQManager manager) {
        super(manager);
        this.settings = ServiceFactory.of(manager).requestService();
    }

    /**
     * Reports completion of the task named by action. On success the server's message is delivered
     * as a message, not as data.
     */
    @Override
    public void onNameChanged(final String action, final ResultCallback callback) {
        get(manager.util().str().format(ApiUrls.TASK_COMPLETE_URL, action), new ResultCallback() {
            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    ApiResponse reply = result.getData(ApiResponse.class);
                    if (reply.isSuccess()) {
                        deliverMessage(callback, reply.getMessage());
                    } else {
                        deliverError(callback, reply.getMessage());
                    }
                } else {
                    deliverError(callback, result.getMessage());
                }
            }
        });
    }

    @Override
    public void onOpened(ResultCallback callback) {
        // Passes 1 as the number formatted into TASK_LIST_URL.
        loadGradeTasks(1, callback);
    }

    @Override
    public void onClosed(ResultCallback callback) {
        // Passes 3 as the number formatted into TASK_LIST_URL.
        loadGradeTasks(3, callback);
    }

    @Override
    public void onRefreshed(ResultCallback callback) {
        // A refresh reports the "store_grade" task as completed.
        onNameChanged("store_grade", callback);
    }

    /**
     * A null or empty list is delivered as is, with no filtering.
     */
    void loadGradeTasks(int number, final ResultCallback callback) {
        get(manager.util().str().format(ApiUrls.TASK_LIST_URL, number), new ResultCallback() {
            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    ApiResponse reply = result.getData(ApiResponse.class);
                    if (reply.isSuccess()) {
                        List<Task> tasks = reply.parseList(Task.class);

                        if (tasks != null && tasks.size() > 0) {
                            // The store grading task is only kept when app store review is supported
                            AppConfig appConfig = ServiceFactory.of(manager).appInfoService().getAppConfig();
                            if (appConfig == null || !appConfig.isSupportAppStoreReview()) {
                                Task removeTask = null;
                                // The loop has no break, so only the last "store_grade" entry is
                                // removed and any duplicates stay. Removing after the loop avoids
                                // a ConcurrentModificationException.
                                for (Task t : tasks) {
                                    // A task with a null action would throw here.
                                    if (t.getAction().equals("store_grade")) {
                                        removeTask = t;
                                    }
                                }
                                if (removeTask != null) {
                                    tasks.remove(removeTask);
                                }
                            }

                            // Sharing tasks are always hidden from this list
                            Task shareAppTask = null, shareArticleTask = null;
                            // Only the last match of each share action is removed. Earlier
                            // duplicates remain in the list.
                            for (Task task : tasks) {
                                if (task.getAction().equals("share_app")) {
                                    shareAppTask = task;
                                }
                                if (task.getAction().equals("share_article")) {
                                    shareArticleTask = task;
                                }
                            }
                            if (shareAppTask != null) {
                                tasks.remove(shareAppTask);
                            }
                            if (shareArticleTask != null) {
                                tasks.remove(shareArticleTask);
                            }
                        }
                        deliverData(callback, tasks);
                    } else {
                        deliverError(callback, reply.getMessage());
                    }
                } else {
                    deliverError(callback, result.getMessage());
                }
            }
        });
    }
}
