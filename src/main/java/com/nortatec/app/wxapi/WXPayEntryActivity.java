/*
 * Receives WeChat callbacks. onCreate and onNewIntent pass each incoming intent to the WeChat API
 * object, which calls back onReq or onResp. onResp posts the response unchanged as
 * WECHAT_PAY_RESULT and then closes the screen.
 */
package com.nortatec.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortatec.app.arouter.ARouterDelegate;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页 (微信要求的 <包名>.wxapi.WXPayEntryActivity): 把支付结果发给 PayDialogFragment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created before handleIntent, and onNewIntent reuses it for a later
        // intent on this same instance.
        api = WXAPIFactory.createWXAPI(this, ARouterDelegate.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when the screen is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBusHelper.post(new Event<>(EventConstants.WECHAT_PAY_RESULT, resp));
        finish();
    }
}
