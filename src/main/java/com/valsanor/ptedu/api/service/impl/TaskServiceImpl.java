/*
 * Runs task actions and loads task lists for the user, hiding tasks the app cannot offer. doTask
 * sends the action to the task endpoint through requestGet and relays the server's message. The
 * named wrappers only pick an action or a list type. loadTasks fetches the list for a type, drops
 * the store_grade task unless the current app config supports store review, always drops share_app
 * and share_article, and delivers what remains.
 */
package com.valsanor.ptedu.api.service.impl;

import m.query.main.MQManager;

import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.listener.TaskService;
import com.valsanor.ptedu.model2.ServerResult;
import com.valsanor.ptedu.model2.AppConfig;
import com.valsanor.ptedu.model2.DailyTask;

import java.util.List;

public class TaskServiceImpl extends BaseApi implements TaskService {

        AccountService account;

        public TaskServiceImpl(MQManager manager) {
        super(manager);
        this.account = ApiFactory.of(manager).account();
    }

    @Override
    public void doTask(final String action, final ResponseCallback callback) {
        // messageReply turns the reply into a message result for the caller. The action string is
        // formatted into the URL as given.
        requestGet(manager.util().str().format(ApiUrls.taskDoUrl, action), messageReply(callback));
    }

    @Override
    public void getDailyTasks(ResponseCallback callback) {
        // Type 1: the daily tasks.
        loadTasks(1, callback);
    }

    @Override
    public void getNewUserTasks(ResponseCallback callback) {
        // Type 3: the new user's tasks.
        loadTasks(3, callback);
    }

    @Override
    public void doStoreGradeTask(ResponseCallback callback) {
        // Rating the app in its store completes the "store_grade" task.
        doTask("store_grade", callback);
    }

    void loadTasks(int type, final ResponseCallback callback) {
        requestGet(manager.util().str().format(ApiUrls.taskListUrl, type), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse result) {
                if (result.isSuccess()) {
                    ServerResult reply = result.getData(ServerResult.class);
                    if (reply.isSuccess()) {
                        List<DailyTask> tasks = reply.parseDataList(DailyTask.class);

                        // A null or empty list skips filtering and is delivered unchanged by
                        // callbackData below.
                        if (tasks != null && tasks.size() > 0) {
                            // The store grading task is only kept when app store review is supported
                            AppConfig appConfig = ApiFactory.of(manager).appInfo().getConfig();
                            // getConfig reads the config the app info service currently holds.
                            // When none is held the task is removed, so a missing config counts as
                            // no store review support.
                            if (appConfig == null || !appConfig.isSupportAppStoreReview()) {
                                // Matches are remembered in the loop and removed after it, because
                                // removing during the for-each loop would disturb the iteration.
                                // If the server sent the action twice, only the last match is
                                // removed.
                                DailyTask removeTask = null;
                                for (DailyTask t : tasks) {
                                    if (t.getAction().equals("store_grade")) {
                                        removeTask = t;
                                    }
                                }
                                if (removeTask != null) {
                                    tasks.remove(removeTask);
                                }
                            }

                            // Sharing tasks are always hidden from this list
                            DailyTask shareAppTask = null, shareArticleTask = null;
                            for (DailyTask task : tasks) {
                                if (task.getAction().equals("share_app")) {
                                    shareAppTask = task;
                                }
                                if (task.getAction().equals("share_article")) {
                                    shareArticleTask = task;
                                }
                            }
                            // Example: tasks sign, share_app, store_grade and share_article, with
                            // store review unsupported, reach the caller as just sign.
                            if (shareAppTask != null) {
                                tasks.remove(shareAppTask);
                            }
                            if (shareArticleTask != null) {
                                tasks.remove(shareArticleTask);
                            }
                        }
                        callbackData(callback, tasks);
                    } else {
                        callbackFailure(callback, reply.getMessage());
                    }
                } else {
                    callbackFailure(callback, result.getMessage());
                }
            }
        });
    }
}
