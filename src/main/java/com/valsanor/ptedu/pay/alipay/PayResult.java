package com.valsanor.ptedu.pay.alipay;

import java.util.Map;

/**
 * The result map of PayTask.payV2. resultStatus 9000 means paid and 6001 cancelled by the user.
 */
public class PayResult {
    String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
