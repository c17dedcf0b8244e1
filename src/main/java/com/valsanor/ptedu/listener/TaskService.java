/*
 * Declares the task requests: two task lists, the store-grade task and a general completion keyed
 * by an action string. Each answers through its ResponseCallback.
 */
package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;

public interface TaskService {
    void doStoreGradeTask(ResponseCallback responseCallback);

    /**
     * Reports the task named by action as done.
     */
    void doTask(final String action, ResponseCallback responseCallback);

    void getDailyTasks(ResponseCallback responseCallback);

    void getNewUserTasks(ResponseCallback responseCallback);
}
