package com.valsanor.ptedu;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.valsanor.ptedu.activity.TaskActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valsanor.ptedu.CoinTest.loggedIn;
import static com.valsanor.ptedu.CoinTest.opened;
import static com.valsanor.ptedu.CoinTest.screen;
import static com.valsanor.ptedu.CoinTest.tap;
import static com.valsanor.ptedu.CoinTest.tapItem;
import static org.robolectric.Shadows.shadowOf;

/** Tasks: the daily and new-user lists, sign-in, the activation code and the store rating. */
public class TaskTest extends AppTest {

    @Test
    public void tasks() throws Exception {
        Activity main = loggedIn("tasks");
        tap(main, R.id.ll_action_task);
        ActivityController<TaskActivity> controller = opened(main, TaskActivity.class);
        TaskActivity task = controller.get();
        waitFor(() -> screen(task).contains("添加客服微信") && screen(task).contains("个金币"));
        System.out.println("SCREEN " + screen(task));
        tapItem(task, R.id.rv_day_task, 0, R.id.btn_do);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        waitFor(() -> screen(task).contains("10个金币"));
        System.out.println("SCREEN " + screen(task) + " TOAST " + ShadowToast.getTextOfLatestToast());
        tapItem(task, R.id.rv_newuser_task, 1, R.id.btn_do);
        ClipboardManager clipboard = (ClipboardManager) task.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("CLIP " + clipboard.getPrimaryClip().getItemAt(0).getText() + " " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("NEXT " + shadowOf(task).getNextStartedActivity() + " TOAST " + ShadowToast.getTextOfLatestToast());
        tapItem(task, R.id.rv_newuser_task, 0, R.id.btn_do);
        System.out.println("NEXT " + shadowOf(task).getNextStartedActivity());
        controller.pause().stop();
        Thread.sleep(10000);
        controller.restart().resume();
        waitFor(() -> screen(task).contains("40个金币"));
        System.out.println("SCREEN " + screen(task) + " DIALOG " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
