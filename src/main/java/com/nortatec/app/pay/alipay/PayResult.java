/*
 * Extracts only the resultStatus entry from an Alipay result map; a null map yields a null status.
 */
package com.nortatec.app.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果.
 */
public class PayResult {

    private final String resultStatus;

    public PayResult(Map<String, String> result) {
        resultStatus = result == null ? null : result.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
