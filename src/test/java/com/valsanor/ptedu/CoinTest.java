package com.valsanor.ptedu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.listener.RepositoryListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import m.query.main.MQManager;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coins: recharge orders and their payment, and the exchange of coins for VIP and download coins. */
public class CoinTest extends AppTest {

    /** The launcher activity, with a new user registered and logged in through the account presenter, on the 我的 tab. */
    static Activity loggedIn(String name) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RepositoryListener account = ApiFactory.of(MQManager.instence(main)).feedback();
        String user = name + System.nanoTime() + "@test.example";
        AtomicReference<ApiResponse> answer = new AtomicReference<>();
        account.addEntry(user, "password1", "password1", name, answer::set);
        waitFor(() -> answer.get() != null);
        answer.set(null);
        account.updateEntry(user, "password1", answer::set);
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get().getMessage(), account.hasPending());
        MQTabBarLayout tabs = main.findViewById(R.id.tab_bar_main);
        waitFor(() -> tabs.getTabItems() != null);
        tabs.setCurrentItem(4);
        waitFor(() -> main.findViewById(R.id.ll_action_box) != null && main.findViewById(R.id.ll_action_box).isShown());
        return main;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapItem(Activity activity, int list, int index, int id) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(index).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last and returns its message. */
    static String answerDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(dialog).getMessage().toString();
    }

    static String screen(Activity activity) {
        return String.join("|", texts(activity.getWindow().getDecorView()));
    }

    /** The activity the given one started, created and shown. */
    static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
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
        CoinRechargeActivity recharge = opened(main, CoinRechargeActivity.class).get();
        waitFor(() -> screen(recharge).contains("320金币"));
        tapItem(recharge, R.id.rv_recharge_gold, index, R.id.rl_action);
        CoinOrderActivity order = opened(recharge, CoinOrderActivity.class).get();
        waitFor(() -> screen(order).contains("需要支付"));
        return order;
    }

    @After
    public void unpaid() {
        PayTask.PAID_FOR_TESTS = false;
    }

    @Test
    public void rechargeUnpaid() throws Exception {
        Activity main = loggedIn("recharge");
        CoinOrderActivity order = order(main, 0);
        assertTrue(screen(order), screen(order).contains("您正在充值60金币，需要支付6.0元"));

        tap(order, R.id.tv_copy_orderid);
        ClipboardManager clipboard = (ClipboardManager) order.getSystemService(Context.CLIPBOARD_SERVICE);
        String orderId = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(screen(order), screen(order).contains("|" + orderId + "|"));
        tap(order, R.id.tv_service_customer_qq);
        String service = screen(opened(order, CustomerServiceActivity.class).get());
        assertTrue(service, service.contains("800100200") && service.contains("ptedu_kefu"));

        tap(order, R.id.tv_pay_alipay);
        assertEquals("检测到您没有安装支付宝，无法使用支付宝付款。", ShadowToast.getTextOfLatestToast());
        installAlipay(order);
        tap(order, R.id.tv_pay_alipay);
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
    }

    @Test
    public void paidThenExchanged() throws Exception {
        PayTask.PAID_FOR_TESTS = true;
        Activity main = loggedIn("paid");
        CoinOrderActivity order = order(main, 1);
        installAlipay(order);
        tap(order, R.id.tv_pay_alipay);
        waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order.isFinishing());
        // Alipay's server tells the app's server that the order is paid.
        assertEquals("success", post(ApiUrls.alipayNotifyUrl, "out_trade_no=" + ((TextView) order.findViewById(R.id.tv_orderid)).getText() + "&trade_status=TRADE_SUCCESS"));

        tap(main, R.id.ll_action_change);
        CoinChangeActivity change = opened(main, CoinChangeActivity.class).get();
        waitFor(() -> screen(change).contains("320个金币") && screen(change).contains("兑换6个资源币"));
        tapItem(change, R.id.rv_change_vip, 0, R.id.btn_change);
        assertEquals("确定要消耗70金币，兑换7天VIP吗？", answerDialog(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> screen(change).contains("250个金币"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(change), screen(change).contains("已开通VIP会员") && screen(change).contains("（VIP到期时间："));
        tapItem(change, R.id.rv_change_download_score, 1, R.id.btn_change);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> screen(change).contains("200个金币"));
        assertTrue(screen(change), screen(change).contains("剩余6个资源币"));
    }

    @Test
    public void exchangeShortfall() throws Exception {
        Activity main = loggedIn("shortfall");
        tap(main, R.id.ll_action_change);
        CoinChangeActivity change = opened(main, CoinChangeActivity.class).get();
        waitFor(() -> screen(change).contains("兑换7天VIP") && screen(change).contains("兑换1个资源币"));
        tapItem(change, R.id.rv_change_vip, 0, R.id.btn_change);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen(change), screen(change).contains("0个金币|剩余0个资源币"));
    }

    static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
