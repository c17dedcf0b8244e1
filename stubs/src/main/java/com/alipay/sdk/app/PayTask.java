// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). There is no Alipay here, so
// every payment answers unpaid: resultStatus "6001" (cancelled, nothing charged). Only test code
// may set PAID_FOR_TESTS to have payments answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set by tests only; the app never sets it. */
    public static boolean PAID_FOR_TESTS = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (PAID_FOR_TESTS) {
            result.put("resultStatus", "9000");
        } else {
            result.put("resultStatus", "6001");
        }
        return result;
    }
}
