/*
 * Lists the daily tasks and, when there are any, the new-user tasks for earning coins, under the
 * user's gold info. onInit opens one loading indicator and then starts both the daily-task load
 * and updateNewUserTask. Each callback closes the loading indicator; on success it binds a
 * TaskAdapter to its RecyclerView, and on failure it shows the message and closes the page.
 * updateNewUserTask and updateUserGold are public, so they can be called again to refresh the
 * new-user section or the gold header. Page tracking starts in onInit and ends in onDestroy under
 * the same code and label.
 */
package com.valsanor.wuziqi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.callback.AccountService;
import com.valsanor.wuziqi.callback.TaskService;
import com.valsanor.wuziqi.main.view.GoldInfoView;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.adapter.TaskAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;

public class TaskCenterActivity extends RatingBaseActivity {

    @MQBindElement(R.id.rv_day_task)
    UiElement dayTaskRecycler;
    @MQBindElement(R.id.rv_newuser_task)
    UiElement newUserTaskRecycler;
    @MQBindElement(R.id.giv_user)
    UiElement userInfoView;
    @MQBindElement(R.id.ll_new_task)
    UiElement newUserTaskLayout;

    /**
     * Both adapters are built inside the load callbacks, and each call to updateNewUserTask
     * replaces the new-user adapter with a new one.
     */
    TaskAdapter newUserTaskAdapter, dayTaskAdapter;
    AccountService userRepository;
    /**
     * Assigned in onInit; updateNewUserTask reads this field, so it can run only after onInit has
     * set it.
     */
    TaskService taskRepository;

    public static void openTaskCenter(BaseActivity activity) {
        activity.startActivityAnimate(TaskCenterActivity.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceFactory.of($).statsService().trackPageEnd("500", "点击收藏页面内容");
    }

    @Override
    protected void onInit() {
        ServiceFactory.of($).statsService().trackPageStart("500", "点击收藏页面内容");

        showNavBar("做任务，赢金币", true);

        userRepository = ServiceFactory.of($).accountService();
        taskRepository = ServiceFactory.of($).taskService();

        $.openLoading();
        taskRepository.loadDailyTasks(response -> {
            $.closeLoading();
            if (response.isSuccess()) {
                dayTaskAdapter = new TaskAdapter($);
                dayTaskAdapter.setDataSource(response.getData(List.class));
                dayTaskRecycler.toView(RecyclerView.class).setAdapter(dayTaskAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                dayTaskRecycler.toView(RecyclerView.class).setLayoutManager(layoutManager);
                dayTaskRecycler.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            } else {
                $.toast(response.getMessage());
                finish();
            }
        });
        // The new-user load runs in parallel with the daily load, and either callback may be the
        // one that closes the shared loading indicator.
        updateNewUserTask();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_task;
    }


    public void updateNewUserTask() {
        taskRepository.loadNewUserTasks(response -> {
            $.closeLoading();
            if (response.isSuccess()) {
                List tasks = response.getData(List.class);
                // A null or empty list hides the whole new-user section.
                if (tasks != null && tasks.size() > 0) {
                    // The section is made visible explicitly, so a later call that returns tasks
                    // shows it again after an earlier empty result hid it.
                    newUserTaskLayout.visible(View.VISIBLE);
                    newUserTaskAdapter = new TaskAdapter($);
                    newUserTaskAdapter.setDataSource(tasks);
                    newUserTaskRecycler.toView(RecyclerView.class).setAdapter(newUserTaskAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                    newUserTaskRecycler.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    newUserTaskRecycler.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    newUserTaskLayout.visible(View.GONE);
                }
            } else {
                $.toast(response.getMessage());
                finish();
            }
        });
    }



    public void updateUserGold(){
        // Gets the bound view as a GoldInfoView and reloads it, which refreshes the gold shown in
        // the header.
        userInfoView.toView(GoldInfoView.class).reload();
    }
}
