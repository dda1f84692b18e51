// Stands in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no registry serves. It pays
// nothing: every order answers unpaid (resultStatus 4000, order not paid) unless a test
// sets another status through setResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order string.
 */
public class PayTask {

    private static String resultStatus = "4000";

    private static String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the resultStatus later payV2 calls answer ("9000" paid, "4000" unpaid, "6001" cancelled).
     */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /**
     * For tests only: the order string of the last payV2 call.
     */
    public static String lastOrderInfoForTest() {
        return lastOrderInfo;
    }

    /**
     * Answers with resultStatus, result and memo, as the SDK does; no payment is made.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "Alipay is unavailable in this build");
        return result;
    }
}
