/*
 * Exercises the coin screens reached from the 我的 tab, each test with a freshly registered user. It
 * covers recharge orders and their payment, exchanging coins for VIP days or resource coins, and
 * the daily and new-user tasks. Each screen is opened by tapping its 我的 entry, and next() takes
 * the activity that tap started. screen() joins all shown texts with '|', so one contains check
 * can assert neighbouring labels in order. Payment involves three pieces: an Alipay resolver on
 * the package manager, the PayTask.PAID_FOR_TESTS flag, and a direct post to the server's notify
 * URL.
 */
package com.valsanor.ptedu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valsanor.ptedu.activity.CoinChangeActivity;
import com.valsanor.ptedu.activity.CoinOrderActivity;
import com.valsanor.ptedu.activity.CoinRechargeActivity;
import com.valsanor.ptedu.activity.CustomerServiceActivity;
import com.valsanor.ptedu.activity.TaskActivity;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.model2.UserInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coins: recharge orders and their payment, the exchange for VIP and download coins, and tasks. */
public class CoinTest extends AppTest {

    /** The launcher activity on the 我的 tab, with a new user logged in. */
    static Activity loggedIn(String name) throws Exception {
        signIn(name);
        Activity main = myTab().get();
        // ll_action_box is awaited until it shows on the tab after the login.
        waitFor(() -> main.findViewById(R.id.ll_action_box).isShown());
        return main;
    }

    static void tapItem(Activity activity, int list, int index, int id) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(index).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String screen(Activity activity) {
        // Joining with '|' lets one check cover adjacent texts, for example "0个金币|剩余0个资源币".
        return String.join("|", texts(activity));
    }

    /** Alipay installed on the device: an app that opens alipays:// links. */
    static void installAlipay(Activity activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }

    /** The order screen for the recharge option at index, opened from 我的. */
    static CoinOrderActivity order(Activity main, int index) throws Exception {
        tap(main, R.id.ll_action_coin_recharge);
        CoinRechargeActivity recharge = next(CoinRechargeActivity.class).get();
        // "320金币" is one of the recharge options, so its presence means the option list has
        // loaded.
        waitFor(() -> screen(recharge).contains("320金币"));
        tapItem(recharge, R.id.rv_recharge_gold, index, R.id.rl_action);
        CoinOrderActivity order = next(CoinOrderActivity.class).get();
        waitFor(() -> screen(order).contains("需要支付"));
        return order;
    }

    @Test
    public void rechargeUnpaid() throws Exception {
        Activity main = loggedIn("recharge");
        CoinOrderActivity order = order(main, 0);
        // Option 0 is 60 coins for 6.0 yuan.
        assertTrue(screen(order), screen(order).contains("您正在充值60金币，需要支付6.0元"));

        tap(order, R.id.tv_copy_orderid);
        // The bars around the copied order id make it match one whole text on the screen.
        assertTrue(screen(order), screen(order).contains("|" + clipboard() + "|"));
        tap(order, R.id.tv_service_customer_qq);
        String service = screen(next(CustomerServiceActivity.class).get());
        assertTrue(service, service.contains("800100200") && service.contains("ptedu_kefu"));

        tap(order, R.id.tv_pay_alipay);
        // Before installAlipay the app refuses with a toast. Afterwards, with PAID_FOR_TESTS
        // false, payment ends in the cancel toast and the order screen stays open.
        assertEquals("检测到您没有安装支付宝，无法使用支付宝付款。", toast());
        installAlipay(order);
        tap(order, R.id.tv_pay_alipay);
        waitForToast("取消支付");
        assertFalse(order.isFinishing());
    }

    @Test
    public void paidThenExchanged() throws Exception {
        // Set first so the pay call reports success. The base class resets the flag after the
        // test.
        PayTask.PAID_FOR_TESTS = true;
        Activity main = loggedIn("paid");
        CoinOrderActivity order = order(main, 1);
        installAlipay(order);
        tap(order, R.id.tv_pay_alipay);
        waitForToast("充值成功");
        assertTrue(order.isFinishing());
        // Alipay's server tells the app's server that the order is paid.
        HttpURLConnection notify = (HttpURLConnection) new URL(ApiUrls.alipayNotifyUrl).openConnection();
        notify.setDoOutput(true);
        try (OutputStream out = notify.getOutputStream()) {
            // Posts the order id read back from the order screen, with TRADE_SUCCESS, as a form
            // body.
            out.write(("out_trade_no=" + ((TextView) order.findViewById(R.id.tv_orderid)).getText() + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer, so the balance shown below
        // should already include the recharge.
        notify.getResponseCode();

        tap(main, R.id.ll_action_change);
        CoinChangeActivity change = next(CoinChangeActivity.class).get();
        // After paying for option 1 the balance is 320 coins, and the screen offers an exchange of
        // 6 resource coins.
        waitFor(() -> screen(change).contains("320个金币") && screen(change).contains("兑换6个资源币"));
        tapItem(change, R.id.rv_change_vip, 0, R.id.btn_change);
        press("确定要消耗70金币，兑换7天VIP吗？", DialogInterface.BUTTON_POSITIVE);
        // 320 − 70 for seven VIP days leaves 250.
        waitFor(() -> screen(change).contains("250个金币"));
        assertEquals("兑换成功", toast());
        assertTrue(screen(change), screen(change).contains("已开通VIP会员") && screen(change).contains("（VIP到期时间："));
        tapItem(change, R.id.rv_change_download_score, 1, R.id.btn_change);
        // This dialog's message is not checked. The second download offer costs 50, so 250 becomes
        // 200, with 6 resource coins left.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> screen(change).contains("200个金币"));
        assertTrue(screen(change), screen(change).contains("剩余6个资源币"));
    }

    @Test
    public void exchangeShortfall() throws Exception {
        Activity main = loggedIn("shortfall");
        tap(main, R.id.ll_action_change);
        CoinChangeActivity change = next(CoinChangeActivity.class).get();
        waitFor(() -> screen(change).contains("兑换7天VIP") && screen(change).contains("兑换1个资源币"));
        tapItem(change, R.id.rv_change_vip, 0, R.id.btn_change);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForToast("金币不足，请先充值");
        // A refused exchange leaves both balances at zero.
        assertTrue(screen(change), screen(change).contains("0个金币|剩余0个资源币"));
    }

    /** The task screen opened from 我的, once its lists and the balance have loaded. */
    static ActivityController<TaskActivity> tasks(Activity main) throws Exception {
        tap(main, R.id.ll_action_task);
        ActivityController<TaskActivity> controller = next(TaskActivity.class);
        // Waits for both a task label and the balance text.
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
        // Signing in pays 10 coins, so the balance goes from 0 to 10.
        waitFor(() -> screen(tasks).contains("10个金币"));
        assertEquals("签到成功，10金币奉上！", toast());
        assertTrue(screen(tasks), screen(tasks).contains("每日任务|已完成|每日签到"));

        tapItem(tasks, R.id.rv_newuser_task, 1, R.id.btn_do);
        // The code is "A_" followed by the user's uid, and it is copied before the dialog opens.
        String code = "A_" + account().getUserInfo().getUid();
        assertEquals(code, clipboard());
        press("激活码" + code + "已复制，请在打开微信添加微信客服好友，粘贴发送激活码即可！是否立刻跳转到微信？", DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.tencent.mm/.ui.LauncherUI", started().getComponent().flattenToShortString());

        // the store rating (timed as on the main screen) pays its coins and marks the task done
        tapItem(tasks, R.id.rv_newuser_task, 0, R.id.btn_do);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // After the store visit counted as ten seconds, the store rating pays its 30 coins: 10 +
        // 30 = 40.
        backFromStoreAfterTenSeconds(controller);
        waitFor(() -> screen(tasks).contains("40个金币") && screen(tasks).contains("新手任务|已完成|应用商店好评"));
    }

    @Test
    public void signInPaysOnce() throws Exception {
        Activity main = loggedIn("once");
        // Two task screens for the same user, both loaded before either sign-in.
        TaskActivity first = tasks(main).get();
        TaskActivity second = tasks(main).get();
        tapItem(first, R.id.rv_day_task, 0, R.id.btn_do);
        waitFor(() -> screen(first).contains("10个金币"));
        tapItem(second, R.id.rv_day_task, 0, R.id.btn_do);
        // The second screen still offers sign-in, but the server refuses it, and the balance stays
        // at 10.
        waitForToast("任务已完成");
        assertEquals(10, call(cb -> account().refreshUserInfo(cb)).getData(UserInfo.class).getCoin());
    }
}
