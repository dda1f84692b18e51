/*
 * payV2 blocks until the payment UI returns, so it runs off the main thread; the handler's looper
 * decides which thread receives the result map.
 */
package com.nortatec.app.pay.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: 在子线程调起支付, 结果 (Map) 以 what 发给 handler.
 */
public class AliPayTask {

    public void pay(final Activity activity, final String orderStr, final Handler handler, final int what) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderStr, true);
            handler.sendMessage(handler.obtainMessage(what, result));
        }).start();
    }
}
