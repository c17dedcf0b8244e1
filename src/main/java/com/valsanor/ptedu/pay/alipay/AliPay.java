/*
 * pay sends the orderId last passed to setOrderId, so it must be set first. The server reply's
 * data is then passed unchanged to Alipay, and codeOf folds the SDK status into the 1, 0 or -1 of
 * AliPayCallback.
 */
package com.valsanor.ptedu.pay.alipay;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.valsanor.ptedu.config.ApiUrls;
import com.valsanor.ptedu.model2.ServerResult;

import java.util.HashMap;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

/**
 * Pays a coin order with Alipay: the signed order string comes from the server, then PayTask pays
 * it off the main thread and the result is handed back on the main thread.
 */
public class AliPay {

    /**
     * code 1: paid, 0: failed, -1: cancelled. payResult is null when no payment was started.
     */
    public interface AliPayCallback {
        void onPayResult(int code, PayResult payResult);
    }

    MQManager manager;

    String orderId;

    public AliPay(MQManager $) {
        manager = $;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void pay(final AliPayCallback callback) {
        HashMap<String, String> form = new HashMap<>();
        form.put("orderid", orderId);
        manager.post(ApiUrls.coinOrderUrl, form, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult httpResult) {
                // A failed request reports 0 with a null PayResult, the same as a refused order
                // below.
                callback.onPayResult(0, null);
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult httpResult) {
                ServerResult response = ServerResult.parse(manager, httpResult.getResult());
                // Any server code other than 1 stops here, before PayTask is ever created.
                if (!response.isSuccess()) {
                    callback.onPayResult(0, null);
                    return;
                }
                // data holds the signed order string that payV2 expects.
                payOrder(response.getData(), callback);
            }
        });
    }

    void payOrder(final String orderInfo, final AliPayCallback callback) {
        // PayTask is bound to the manager's activity and built here, on the caller's thread,
        // before the worker thread starts.
        final PayTask payTask = new PayTask(manager.getActivity());
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResult payResult = new PayResult(payTask.payV2(orderInfo, true));
                // The handler was made for the main looper, so the callback runs there and may
                // touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayResult(codeOf(payResult.getResultStatus()), payResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Examples: "9000" gives 1 and "6001" gives -1. Any other status gives 0. A null status, which
     * PayResult keeps when payV2 gave a null map, also gives 0 because the literal is the receiver
     * of equals.
     */
    static int codeOf(String resultStatus) {
        if ("9000".equals(resultStatus)) {
            return 1;
        }
        if ("6001".equals(resultStatus)) {
            return -1;
        }
        return 0;
    }
}
