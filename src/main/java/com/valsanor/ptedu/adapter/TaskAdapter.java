/*
 * Shows each DailyTask with its name, description, reward line and image, plus either a finished
 * label or an action button. The button's handler dispatches on the task's action string. Signing
 * in calls the TaskService and marks the task finished in place, and sharing an article only shows
 * guidance. Adding WeChat copies the user's activation code and offers to launch WeChat, sharing
 * the app goes through the share API, and rating starts the store rating flow on the host
 * activity. The sign-in and rating paths cast the host to TaskActivity to refresh the gold
 * balance.
 */
package com.valsanor.ptedu.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.activity.AppRatingActivity;
import com.valsanor.ptedu.activity.TaskActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.listener.TaskService;
import com.valsanor.ptedu.model2.DailyTask;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class TaskAdapter extends MQRecyclerViewAdapter<TaskAdapter.TaskHolder, DailyTask> {
    @Override
    public int onLayout() {
        return R.layout.adapter_coin_task;
    }


    public TaskAdapter(MQManager mq) {
        super(mq);
    }

    /**
     * The initializer runs after super(mq) returns, so it uses the $ that the superclass set up;
     * one service is shared by all rows.
     */
    TaskService taskService = ApiFactory.of($).task();

    @Override
    public void onBind(TaskHolder holder, int index, final DailyTask task) {

        holder.tvName.text(task.getName());
        holder.tvDescription.text(task.getDescription());

        // With coin 10, rewardNumber 3 and completeCount 2 the line reads 奖励  10金币/次  已完成2次; a
        // task rewarded only once leaves out the count.
        String detail = "奖励  " + task.getCoin() + "金币/次";
        if (task.getRewardNumber() > 1) {
            detail += "  已完成" + task.getCompleteCount() + "次";
        }
        holder.tvDetail.text(detail);

        if (task.isFinished()) {
            holder.tvFinish.visible(View.VISIBLE);
            holder.btnDo.visible(View.GONE);

            // An empty listener is still set so that a recycled holder keeps no handler from an
            // unfinished task bound to it earlier.
            holder.btnDo.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement e) {

                }
            });
        }
        else {
            holder.btnDo.visible(View.VISIBLE);
            holder.tvFinish.visible(View.GONE);

            holder.btnDo.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement e) {

                    // getAction() must not be null here, since equals is called on it; an action
                    // that matches no branch makes the tap do nothing.
                    if (task.getAction().equals("sign_in")) {
                        // The sign-in click event is logged only when the host is a TaskActivity.
                        if ($.getActivity() instanceof TaskActivity) {
                            ApiFactory.of($).analytics().onEvent("503", "点击任务页面签到");
                        }
                        $.openLoading();
                        taskService.doTask(task.getAction(), new ResponseCallback() {
                            @Override
                            public void onResult(ApiResponse response) {
                                $.closeLoading();
                                if (response.isSuccess()) {
                                    // Marking the model finished and redrawing makes the next bind
                                    // hide the button and show the finished label without
                                    // reloading the list.
                                    task.setFinished(true);
                                    notifyDataSetChanged();
                                    $.getActivity(TaskActivity.class).updateUserGold();
                                    $.toast("签到成功，" + task.getCoin() + "金币奉上！");
                                } else {
                                    $.toast(response.getMessage());
                                }
                            }
                        });
                    }
                    else if (task.getAction().equals("share_article")) {
                        ApiFactory.of($).analytics().onEvent("504", "点击任务页面分享内容");
                        $.alert("温馨提示：", "请在攻略、视频或者秘籍详情页，点击分享按钮，成功分享到朋友圈即可获取金币奖励！");
                    }
                    else if (task.getAction().equals("add_wechat")) {

                        // The code is copied to the clipboard before the dialog, so it is there
                        // whether or not the user chooses to open WeChat.
                        String activationCode = ApiFactory.of($).account().getUserInfo().getActivationCode();
                        $.clipboardText(activationCode);
                        $.confirm("激活码" + activationCode + "已复制，请在打开微信添加微信客服好友，粘贴发送激活码即可！是否立刻跳转到微信？", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {

                                openWechat();
                            }
                        }, new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });

                    }
                    else if (task.getAction().equals("share_app")) {
                        ApiFactory.of($).analytics().onEvent("505", "点击任务页面分享APP");
                        // The share API's message is shown whatever the outcome.
                        ApiFactory.of($).share().shareApp(new ResponseCallback() {
                            @Override
                            public void onResult(ApiResponse response) {
                                $.toast(response.getMessage());
                            }
                        });
                    }

                    else if (task.getAction().equals("store_grade")) {
                        ApiFactory.of($).analytics().onEvent("506", "点击任务页面应用评分");
                        // The host is cast to AppRatingActivity to start the rating, and the
                        // callback registered next reports the result.
                        $.getActivity(AppRatingActivity.class).goAppStoreRating();

                        $.getActivity(AppRatingActivity.class).setRatingCallback(new AppRatingActivity.RatingCallback() {
                            @Override
                            public void onFail() {
                                ApiFactory.of($).analytics().onEvent("508", "应用评分任务失败");
                            }

                            @Override
                            public void onSuccess() {
                                ApiFactory.of($).analytics().onEvent("507", "应用评分任务成功");
                                // On success the gold balance and the new-user task list are
                                // refreshed through the TaskActivity host.
                                $.getActivity(TaskActivity.class).updateUserGold();
                                $.getActivity(TaskActivity.class).updateNewUserTask();
                            }
                        });
                    }
                }
            });
        }

        // The image loads on every bind, for finished and unfinished tasks alike.
        holder.ivTaskImage.loadImageFadeIn(task.getImage());
    }

    // Opens WeChat's launcher screen, or tells the user it is not installed
    private void openWechat() {
        final String WECHAT_APP = "com.tencent.mm";
        final String WECHAT_LAUNCHER_UI = "com.tencent.mm.ui.LauncherUI";
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName(WECHAT_APP, WECHAT_LAUNCHER_UI);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK launches WeChat in its own task rather than on top of this app's back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            $.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            $.toast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * Fields are bound by annotation to views in the adapter_coin_task layout; btnDo and tvFinish
     * are toggled so that only one of them shows.
     */
    public static class TaskHolder extends MQRecyclerViewHolder {

        @MQBindElement(R.id.iv_task_image)
        GoldInfoElement ivTaskImage;

        @MQBindElement(R.id.tv_name)
        GoldInfoElement tvName;

        @MQBindElement(R.id.tv_detail)
        GoldInfoElement tvDetail;

        @MQBindElement(R.id.tv_description)
        GoldInfoElement tvDescription;

        @MQBindElement(R.id.btn_do)
        GoldInfoElement btnDo;

        @MQBindElement(R.id.tv_finish)
        GoldInfoElement tvFinish;

        protected TaskHolder() {
            super(null);
        }
    }
}
