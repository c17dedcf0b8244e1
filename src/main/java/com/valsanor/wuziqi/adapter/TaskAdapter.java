/*
 * Lists tasks with their coin reward and completion state, and runs a task's action when its
 * button is tapped. Finished tasks hide the button and show the finish label. Open tasks dispatch
 * on the action string to one of five branches: sign-in, a share hint, copying a code and offering
 * to open an external app, sharing the app, or store rating. Sign-in marks the task finished and
 * redraws the whole list, while rating relies on the host activity's review callback to refresh
 * gold and tasks.
 */
package com.valsanor.wuziqi.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.core.result.ActionResult;
import com.valsanor.wuziqi.core.result.callback.ResultCallback;
import com.valsanor.wuziqi.callback.TaskService;
import com.valsanor.wuziqi.model.Task;
import com.valsanor.wuziqi.ui.UiElement;
import com.valsanor.wuziqi.activity.RatingBaseActivity;
import com.valsanor.wuziqi.activity.TaskCenterActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class TaskAdapter extends MQRecyclerViewAdapter<TaskAdapter.TaskHolder, Task> {
    @Override
    public int onLayout() {
        return R.layout.adapter_coin_task;
    }

    public TaskAdapter(MQManager $) {
        super($);
    }

    /**
     * Initialized right after super($), so it uses the manager passed to the constructor. It is
     * shared by the sign-in call of every row.
     */
    TaskService taskService = ServiceFactory.of($).taskService();

    public static class TaskHolder extends MQRecyclerViewHolder{
        @MQBindElement(R.id.iv_task_image)
        UiElement ivTaskImage;
        @MQBindElement(R.id.tv_name)
        UiElement tvName;
        @MQBindElement(R.id.tv_detail)
        UiElement tvDetail;
        @MQBindElement(R.id.tv_description)
        UiElement tvDescription;
        @MQBindElement(R.id.btn_do)
        UiElement btnDo;
        @MQBindElement(R.id.tv_finish)
        UiElement tvFinish;

        protected TaskHolder() {
            super(null);
        }
    }



    /**
     * Starts the named app's launcher activity directly through its component, with NEW_TASK so it
     * opens as its own task. If that app is not installed, startActivity throws
     * ActivityNotFoundException and the user gets a toast instead.
     */
    private void getWechatApi() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            $.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            $.toast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    @Override
    public void onBind(TaskHolder holder, int index, Task task) {
        holder.tvName.text(task.getName());
        holder.tvDescription.text(task.getDescription());

        String detail = "奖励  " + task.getCoin() + "金币/次";

        // The completion count appears only for tasks rewarded more than once. For example, coin
        // 10, rewardNumber 3 and complete 2 give "奖励  10金币/次  已完成2次", while rewardNumber 1 keeps
        // only the reward text.
        if (task.getRewardNumber() > 1) {
            detail = detail + "  已完成" + task.getComplete() + "次";
        }

        holder.tvDetail.text(detail);

        if (task.isFinish()) {
            holder.tvFinish.visible(View.VISIBLE);
            holder.btnDo.visible(View.GONE);
            // An empty listener is bound for finished tasks, so a reused holder does not keep the
            // handler set for an open task in an earlier bind.
            holder.btnDo.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement e) {

                }
            });
        } else {
            holder.btnDo.visible(View.VISIBLE);
            holder.tvFinish.visible(View.GONE);
            holder.btnDo.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement e) {

                    // Actions are compared in an else-if chain. An action that matches none of the
                    // five does nothing when tapped.
                    if (task.getAction().equals("sign_in")) {

                        // Sign-in is logged only when the host is a TaskCenterActivity; the other
                        // task events below are logged whatever the host is.
                        if($.getActivity() instanceof TaskCenterActivity) {
                            ServiceFactory.of($).statsService().trackEvent("503","点击任务页面签到");
                        }

                        $.openLoading();
                        taskService.completeTask(task.getAction(), new ResultCallback() {
                            @Override
                            public void onResult(ActionResult response) {
                                $.closeLoading();
                                if (response.isSuccess()) {
                                    // Marking the task finished and then calling
                                    // notifyDataSetChanged rebinds the row, which switches it to
                                    // the finished layout with the no-op listener.
                                    task.setFinish(true);
                                    TaskAdapter.this.notifyDataSetChanged();
                                    $.getActivity(TaskCenterActivity.class).updateUserGold();
                                    // The toast reports the task's own coin value, not a figure
                                    // taken from the response.
                                    $.toast("签到成功，" + task.getCoin() + "金币奉上！");
                                } else {
                                    $.toast(response.getMessage());
                                }
                            }
                        });
                    } else if (task.getAction().equals("share_article")) {

                        ServiceFactory.of($).statsService().trackEvent("504","点击任务页面分享内容");

                        // This branch only shows a hint and calls no service, so the task's state
                        // is not changed here.
                        $.alert("温馨提示：", "请在攻略、视频或者秘籍详情页，点击分享按钮，成功分享到朋友圈即可获取金币奖励！");
                    } else if (task.getAction().equals("add_wechat")) {

                        // The code from getWechatInfo() is copied to the clipboard before the
                        // confirm opens, so it stays copied even if the user cancels.
                        String code = ServiceFactory.of($).accountService().getWechatInfo().getCode();
                        $.clipboardText(code);
                        // OK tries to open the external app through getWechatApi; cancel does
                        // nothing.
                        $.confirm("激活码" + code + "已复制，请在打开微信添加微信客服好友，粘贴发送激活码即可！是否立刻跳转到微信？", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                getWechatApi();
                            }
                        }, new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                    } else if (task.getAction().equals("share_app")) {

                        ServiceFactory.of($).statsService().trackEvent("505","点击任务页面分享APP");

                        // The share result is only toasted. Unlike sign-in, it neither marks the
                        // task finished nor refreshes the list.
                        ServiceFactory.of($).shareService().shareApp(new ResultCallback() {
                            @Override
                            public void onResult(ActionResult response) {
                                $.toast(response.getMessage());
                            }
                        });
                    } else if (task.getAction().equals("store_grade")) {

                        ServiceFactory.of($).statsService().trackEvent("506","点击任务页面应用评分");

                        // Both calls get the host as a RatingBaseActivity, and the callback is
                        // registered after the rating flow starts. On success it logs, refreshes
                        // gold and reloads the new-user task through TaskCenterActivity; on
                        // failure it only logs.
                        $.getActivity(RatingBaseActivity.class).goAppStoreRating();
                        $.getActivity(RatingBaseActivity.class).setReviewCallback(new RatingBaseActivity.ReviewCallback() {
                            @Override
                            public void onFail() {
                                ServiceFactory.of($).statsService().trackEvent("508","应用评分任务失败");
                            }

                            @Override
                            public void onSuccess() {
                                ServiceFactory.of($).statsService().trackEvent("507","应用评分任务成功");
                                $.getActivity(TaskCenterActivity.class).updateUserGold();
                                $.getActivity(TaskCenterActivity.class).updateNewUserTask();
                            }
                        });
                    }
                }
            });
        }

        // The image loads on every bind, whether or not the task is finished.
        holder.ivTaskImage.loadImageFadeIn(task.getImage());

    }
}
