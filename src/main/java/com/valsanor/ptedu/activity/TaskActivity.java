/*
 * Shows the user's gold info above two task lists, one for daily tasks and one for new-user tasks.
 * `onInit` opens one loading spinner, requests the daily tasks and then calls `updateNewUserTask`
 * without waiting. Both callbacks close the spinner, and a failure in either one toasts and closes
 * the screen. The new-user section is shown only when its list is non-empty. `updateUserGold`
 * reloads the gold header, and `updateNewUserTask` can be called again to refresh the second list.
 */
package com.valsanor.ptedu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.listener.TaskService;
import com.valsanor.ptedu.listener.AccountService;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.adapter.TaskAdapter;
import com.valsanor.ptedu.main.view.GoldInfoView;

import java.util.List;

import m.query.annotation.MQBindElement;

public class TaskActivity extends AppRatingActivity {

    public static void start(BaseNavActivity activity) {
        activity.startActivityAnimate(TaskActivity.class);
    }

    AccountService accountService;
    TaskService taskService;

    @MQBindElement(R.id.giv_user)
    GoldInfoElement userInfoView;

    @MQBindElement(R.id.ll_new_task)
    GoldInfoElement newTaskLayout;
    @MQBindElement(R.id.rv_day_task)
    GoldInfoElement dayTaskList;
    TaskAdapter dayTaskAdapter;

    @MQBindElement(R.id.rv_newuser_task)
    GoldInfoElement newUserTaskList;
    TaskAdapter newUserTaskAdapter;

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_task;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiFactory.of($).analytics().onPageEnd("500", "点击收藏页面内容");
    }

    @Override
    protected void onInit() {
        ApiFactory.of($).analytics().onPageStart("500", "点击收藏页面内容");

        showNavBar("做任务，赢金币", true);

        accountService = ApiFactory.of($).account();
        taskService = ApiFactory.of($).task();

        // Opened once but closed by both request callbacks, so whichever response comes first
        // hides it.
        $.openLoading();
        taskService.getDailyTasks(new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                $.closeLoading();
                if (!response.isSuccess()) {
                    $.toast(response.getMessage());
                    finish();
                    return;
                }
                // The daily list is built only here; nothing in this class requests the daily
                // tasks again.
                dayTaskAdapter = new TaskAdapter($);
                dayTaskAdapter.setDataSource(response.getData(List.class));
                dayTaskList.toView(RecyclerView.class).setAdapter(dayTaskAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                dayTaskList.toView(RecyclerView.class).setLayoutManager(layoutManager);
                dayTaskList.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            }
        });

        // Runs right after the daily-task request is issued, so both lists load in parallel and
        // share the one spinner.
        updateNewUserTask();
    }

    /**
     * Each successful call builds a fresh adapter and layout manager. A failure closes the whole
     * screen, not just this section.
     */
    public void updateNewUserTask() {
        taskService.getNewUserTasks(new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                $.closeLoading();
                if (!response.isSuccess()) {
                    $.toast(response.getMessage());
                    finish();
                    return;
                }
                List tasks = response.getData(List.class);
                // Example: a null or empty list hides `newTaskLayout`; a list with 2 tasks shows
                // it and binds both tasks to the list.
                if (tasks != null && tasks.size() > 0) {
                    newTaskLayout.visible(View.VISIBLE);
                    newUserTaskAdapter = new TaskAdapter($);
                    newUserTaskAdapter.setDataSource(tasks);
                    newUserTaskList.toView(RecyclerView.class).setAdapter(newUserTaskAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                    newUserTaskList.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    newUserTaskList.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    newTaskLayout.visible(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads the header by casting the bound element to `GoldInfoView`. Nothing in this class
     * calls it.
     */
    public void updateUserGold() {
        userInfoView.toView(GoldInfoView.class).reload();
    }
}
