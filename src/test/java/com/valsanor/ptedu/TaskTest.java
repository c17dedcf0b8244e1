package com.valsanor.ptedu;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valsanor.ptedu.activity.TaskActivity;
import com.valsanor.ptedu.api.ApiFactory;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import m.query.main.MQManager;

import static com.valsanor.ptedu.CoinTest.answerDialog;
import static com.valsanor.ptedu.CoinTest.loggedIn;
import static com.valsanor.ptedu.CoinTest.opened;
import static com.valsanor.ptedu.CoinTest.screen;
import static com.valsanor.ptedu.CoinTest.tap;
import static com.valsanor.ptedu.CoinTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks: the daily and new-user lists, sign-in, the activation code and the store rating. */
public class TaskTest extends AppTest {

    /** The task screen opened from 我的, once its lists and the balance have loaded. */
    static ActivityController<TaskActivity> tasks(Activity main) throws Exception {
        tap(main, R.id.ll_action_task);
        ActivityController<TaskActivity> controller = opened(main, TaskActivity.class);
        waitFor(() -> screen(controller.get()).contains("每日签到") && screen(controller.get()).contains("个金币"));
        return controller;
    }

    @Test
    public void tasks() throws Exception {
        Activity main = loggedIn("tasks");
        ActivityController<TaskActivity> controller = tasks(main);
        TaskActivity tasks = controller.get();
        assertTrue(screen(tasks), screen(tasks).contains("新手任务|去完成|应用商店好评|奖励  30金币/次|去应用商店写评价|去完成|添加客服微信"));
        assertFalse("sharing is not a listed task", screen(tasks).contains("分享文章"));

        tapItem(tasks, R.id.rv_day_task, 0, R.id.btn_do);
        waitFor(() -> screen(tasks).contains("10个金币"));
        assertEquals("签到成功，10金币奉上！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(tasks), screen(tasks).contains("每日任务|已完成|每日签到"));

        tapItem(tasks, R.id.rv_newuser_task, 1, R.id.btn_do);
        String code = "A_" + ApiFactory.of(MQManager.instence(tasks)).feedback().getCache().getUid();
        ClipboardManager clipboard = (ClipboardManager) tasks.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(answerDialog(DialogInterface.BUTTON_POSITIVE).startsWith("激活码" + code + "已复制"));
        assertEquals("com.tencent.mm/.ui.LauncherUI", shadowOf(tasks).getNextStartedActivity().getComponent().flattenToShortString());

        // The store rating counts only when the user stays away ten seconds or more.
        tapItem(tasks, R.id.rv_newuser_task, 0, R.id.btn_do);
        assertEquals(Intent.ACTION_VIEW, shadowOf(tasks).getNextStartedActivity().getAction());
        controller.pause().stop().restart().resume();
        assertEquals("评论失败，请您认真填写评分内容！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        tapItem(tasks, R.id.rv_newuser_task, 0, R.id.btn_do);
        controller.pause().stop();
        Thread.sleep(10000);
        controller.restart().resume();
        waitFor(() -> screen(tasks).contains("40个金币"));
        assertEquals("恭喜您评分成功，谢谢您的宝贵建议，首评金币已奉上，请您查收！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(screen(tasks), screen(tasks).contains("新手任务|已完成|应用商店好评"));
    }

    @Test
    public void signInPaysOnce() throws Exception {
        Activity main = loggedIn("once");
        TaskActivity first = tasks(main).get();
        TaskActivity second = tasks(main).get();
        tapItem(first, R.id.rv_day_task, 0, R.id.btn_do);
        waitFor(() -> screen(first).contains("10个金币"));
        tapItem(second, R.id.rv_day_task, 0, R.id.btn_do);
        waitFor(() -> "任务已完成".equals(ShadowToast.getTextOfLatestToast()));
        TaskActivity again = tasks(main).get();
        assertTrue(screen(again), screen(again).contains("10个金币"));
        assertTrue(screen(again), screen(again).contains("每日任务|已完成|每日签到"));
    }
}
