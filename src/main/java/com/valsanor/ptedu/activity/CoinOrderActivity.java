/*
 * Shows one coin top-up order and lets the user copy its id, pay for it with Alipay or contact
 * customer service. `start` stores the order id under "KEY_ORDER_ID", `getOrderId` reads it back,
 * and `onInit` sends it to the coin service. If that request fails, the screen toasts the message
 * and closes. The button listeners are attached only after the order has loaded. A successful
 * payment fires "CoinRechargeActivityGoldInfoReload", which `CoinRechargeActivity` listens for to
 * reload its gold balance, and then closes this screen.
 */
package com.valsanor.ptedu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.api.response.ApiResponse;
import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.app.GoldInfoElement;
import com.valsanor.ptedu.model2.Order;
import com.valsanor.ptedu.pay.alipay.AliPay;
import com.valsanor.ptedu.pay.alipay.PayResult;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class CoinOrderActivity extends AppRatingActivity {

    /**
     * Builds a VIEW intent for the alipays scheme and asks the package manager whether any
     * activity resolves it. A non-null component means some installed app handles that scheme, and
     * only then is true returned.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * The extra key written here must match the key `getOrderId` reads, or the order request gets
     * a null id.
     */
    public static void start(BaseNavActivity activity, String orderId) {
        Intent intent = new Intent(activity, CoinOrderActivity.class);
        intent.putExtra("KEY_ORDER_ID", orderId);
        activity.startActivityAnimate(intent);
    }

    @MQBindElement(R.id.tv_description)
    GoldInfoElement descriptionText;

    @MQBindElement(R.id.tv_orderid)
    GoldInfoElement orderIdText;

    @MQBindElement(R.id.tv_copy_orderid)
    GoldInfoElement copyOrderIdButton;

    @MQBindElement(R.id.tv_pay_alipay)
    GoldInfoElement alipayButton;

    @MQBindElement(R.id.tv_service_customer_qq)
    GoldInfoElement customerQqText;

    /**
     * Returns null when the launching intent carries no "KEY_ORDER_ID" extra.
     */
    public String getOrderId() {
        return getIntent().getStringExtra("KEY_ORDER_ID");
    }

    @Override
    protected void onInit() {
        showNavBar("金币充值", true);

        $.openLoading();
        // Every click listener below is set inside this success path, so the buttons stay inert
        // while loading and are never wired when the request fails.
        ApiFactory.of($).coin().getOrder(getOrderId(), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                $.closeLoading();
                if (!response.isSuccess()) {
                    $.toast(response.getMessage());
                    finish();
                    return;
                }
                // `order` is captured by the three listeners below, so each click acts on the
                // order returned by this response.
                Order order = response.getData(Order.class);
                descriptionText.text("您正在" + order.getTitle() + "，需要支付" + order.getPrice() + "元");
                orderIdText.text(order.getOrderId());

                copyOrderIdButton.click(new MQElement.MQOnClickListener() {
                    @Override
                    public void onClick(MQElement element) {
                        ApiFactory.of($).analytics().onEvent("707", "点击复制充值凭证");

                        // Puts the order id on the system clipboard as plain text, so the user can
                        // paste it to customer service as a payment voucher.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", order.getOrderId());
                        cm.setPrimaryClip(mClipData);

                        $.toast("充值凭证复制成功，请尽快发送给客服处理！");
                    }
                });

                alipayButton.click(new MQElement.MQOnClickListener() {
                    @Override
                    public void onClick(MQElement element) {
                        // Checks for Alipay before an `AliPay` object is created, so a missing app
                        // produces only a toast and no payment attempt.
                        if (!checkAliPayInstalled($.getContext())) {
                            $.toast("检测到您没有安装支付宝，无法使用支付宝付款。");
                            return;
                        }
                        AliPay alipay = new AliPay($);
                        alipay.setOrderId(order.getOrderId());
                        alipay.pay(new AliPay.AliPayCallback() {
                            @Override
                            public void onPayResult(int code, PayResult payResult) {
                                // 1: paid, 0: failed, -1: cancelled
                                switch (code) {
                                    case -1:
                                        $.toast("取消支付");
                                        break;
                                    case 0:
                                        $.toast("支付失败，请重试");
                                        break;
                                    case 1:
                                        // This event name must match the one
                                        // `CoinRechargeActivity` registers with `setEvent`, or the
                                        // balance there will not refresh. Codes other than -1, 0
                                        // and 1 match no case and do nothing.
                                        $.fireEvent("CoinRechargeActivityGoldInfoReload");
                                        $.toast("充值成功");
                                        finish();
                                        break;
                                }
                            }
                        });
                    }
                });

                customerQqText.click(new MQElement.MQOnClickListener() {
                    @Override
                    public void onClick(MQElement element) {
                        ApiFactory.of($).analytics().onEvent("708", "点击金币充值页面联系客服");

                        ApiFactory.of($).chat().showCustomerService();
                    }
                });
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_order;
    }
}
