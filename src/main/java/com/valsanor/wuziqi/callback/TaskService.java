package com.valsanor.wuziqi.callback;

import com.valsanor.wuziqi.core.listener.common.ResultCallback;

/**
 * Task lists and task completion. Only completeTask carries data, namely the task's action.
 */
public interface TaskService {

    void loadDailyTasks(ResultCallback callback);
    void loadNewUserTasks(ResultCallback callback);
    void submitAppStoreRating(ResultCallback callback);
    void completeTask(String action, ResultCallback callback);

}
