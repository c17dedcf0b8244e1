/*
 * Shows one coin order, chosen by an id passed through the intent, and offers ways to pay or to
 * get help. start stores the id under "KEY_ORDER_ID" and getOrderId reads it back under the same
 * key. onInit loads the order and, only after that load succeeds, fills in the texts and attaches
 * every click handler, so no button does anything before the order arrives. Paying requires the
 * Alipay app to be resolvable on the device. After a successful payment the page fires an event
 * that CoinRechargeActivity listens for, then closes itself. A failed order load shows the message
 * and closes the page.
 */
package com.valsanor.wuziqi.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsanor.wuziqi.R;
import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.model.Order;
import com.valsanor.wuziqi.pay.alipay.AlipayPayment;
import com.valsanor.wuziqi.pay.alipay.PayResult;
import com.valsanor.wuziqi.ui.UiElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class CoinOrderActivity extends RatingBaseActivity {

    @MQBindElement(R.id.ll_order)
    UiElement orderLayout;
    @MQBindElement(R.id.tv_description)
    UiElement descriptionText;
    @MQBindElement(R.id.tv_orderid)
    UiElement orderIdText;
    @MQBindElement(R.id.tv_copy_orderid)
    UiElement copyOrderIdButton;
    @MQBindElement(R.id.tv_pay_alipay)
    UiElement payAlipayButton;
    @MQBindElement(R.id.tv_offline_alipay)
    UiElement offlineAlipayButton;
    @MQBindElement(R.id.tv_service_customer_qq)
    UiElement customerQqText;

    /**
     * Builds a VIEW intent for the alipays scheme and asks the PackageManager which activity would
     * handle it; a null component means no installed app accepts that scheme.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /**
     * The extra key must match the one that getOrderId reads.
     */
    public static void start(BaseActivity activity, String orderId) {
        Intent intent = new Intent(activity, CoinOrderActivity.class);
        intent.putExtra("KEY_ORDER_ID", orderId);
        activity.startActivityAnimate(intent);
    }


    public String getOrderId() {
        // Returns null when the page was started without this extra.
        return getIntent().getStringExtra("KEY_ORDER_ID");
    }

    @Override
    protected void onInit() {

        showNavBar("金币充值", true);

        $.openLoading();
        ServiceFactory.of($).coinService().loadOrder(getOrderId(), response -> {
            $.closeLoading();
            if (response.isSuccess()) {

                Order order = response.getData(Order.class);
                descriptionText.text("您正在" + order.getTitle() + "，需要支付" + order.getPrice() + "元");
                orderIdText.text(order.getOrderId());
                // Tapping the order block copies the id through $.clipboardText. The copy button
                // below copies the same id through ClipboardManager directly and also logs a stats
                // event.
                orderLayout.click(e -> {
                    $.clipboardText(order.getOrderId());
                    $.toast("订单编号复制成功了！");
                });

                copyOrderIdButton.click(e -> {
                    ServiceFactory.of($).statsService().trackEvent("707", "点击复制充值凭证");
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // "Label" is only the clip's description; the text that is copied is the order
                    // id.
                    ClipData clip = ClipData.newPlainText("Label", order.getOrderId());
                    cm.setPrimaryClip(clip);
                    $.toast("充值凭证复制成功，请尽快发送给客服处理！");
                });
                payAlipayButton.click(new MQElement.MQOnClickListener() {
                    @Override
                    public void onClick(MQElement element) {
                        // The app check runs on every tap, so an app installed while this page is
                        // open is detected on the next tap.
                        if (checkAliPayInstalled($.getContext())) {
                            AlipayPayment payment = new AlipayPayment($);
                            payment.setOrderId(order.getOrderId());
                            payment.pay(new AlipayPayment.PayCallback() {
                                @Override
                                public void onResult(int resultStatus, PayResult result) {
                                    // Status 1 means success: the page fires
                                    // "CoinRechargeActivityGoldInfoReload", which must match the
                                    // name that CoinRechargeActivity registers, and then closes.
                                    // Status 0 shows a failure toast and -1 a cancel toast. Any
                                    // other status shows nothing.
                                    if (resultStatus == 1) {
                                        $.fireEvent("CoinRechargeActivityGoldInfoReload");
                                        $.toast("充值成功");
                                        finish();
                                    } else if (resultStatus == 0) {
                                        $.toast("支付失败，请重试");
                                    } else if (resultStatus == -1) {
                                        $.toast("取消支付");
                                    }
                                }
                            });
                        } else {
                            $.toast("检测到您没有安装支付宝，无法使用支付宝付款。");
                        }
                    }
                });
                customerQqText.click(new MQElement.MQOnClickListener() {
                    @Override
                    public void onClick(MQElement element) {
                        // This handler logs a stats event before contacting customer service; the
                        // offline payment button below contacts customer service without logging.
                        ServiceFactory.of($).statsService().trackEvent("708", "点击金币充值页面联系客服");
                        ServiceFactory.of($).customerService().contact();
                    }
                });
                offlineAlipayButton.click(e -> {
                    ServiceFactory.of($).customerService().contact();
                });

            } else {
                $.toast(response.getMessage());
                finish();
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_order;
    }
}
