/*
 * Holds one WeChat Pay PayReq that PayParamsBuilder fills field by field, then sends it through
 * the WeChat open SDK. pay checks, in order, that WeChat is installed and that its API level
 * supports payment, reporting either failure to the caller's Handler as an empty message; only
 * after both pass does it register the app ID and send the request.
 */
package com.nortatec.app.pay.wechat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nortatec.app.arouter.ARouterDelegate;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付参数; pay 调起微信, 结果由 wxapi.WXPayEntryActivity 发出.
 */
public class WeChatPayParams {

    /** 没有安装微信 */
    private static final int MSG_NOT_INSTALLED = 34952;
    /** 微信版本不支持支付 */
    private static final int MSG_NOT_SUPPORTED = 39321;

    /**
     * Shared with the builder, which writes its fields directly; build() returns this same object,
     * so setter calls made after build() still change it.
     */
    private final PayReq request = new PayReq();

    public void pay(Context context, Handler handler) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ARouterDelegate.APP_ID);
        if (!api.isWXAppInstalled()) {
            handler.sendEmptyMessage(MSG_NOT_INSTALLED);
        } else if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            handler.sendEmptyMessage(MSG_NOT_SUPPORTED);
        } else {
            api.registerApp(ARouterDelegate.APP_ID);
            api.sendReq(request);
        }
    }

    public static class PayParamsBuilder {

        private final WeChatPayParams params = new WeChatPayParams();

        public PayParamsBuilder() {
            params.request.appId = ARouterDelegate.APP_ID;
        }

        public void setNonceStr(String nonceStr) {
            params.request.nonceStr = nonceStr;
        }

        public void setPackageValue(String packageValue) {
            params.request.packageValue = packageValue;
        }

        public void setPartnerId(String partnerId) {
            params.request.partnerId = partnerId;
        }

        public void setPrepayId(String prepayId) {
            params.request.prepayId = prepayId;
        }

        public void setSign(String sign) {
            params.request.sign = sign;
        }

        public void setTimeStamp(String timeStamp) {
            params.request.timeStamp = timeStamp;
        }

        /**
         * Checks each field set by the setters; appId is filled in the constructor and not
         * checked. Any null or empty value makes it return true.
         */
        public boolean hasEmptyField() {
            PayReq request = params.request;
            return TextUtils.isEmpty(request.nonceStr) || TextUtils.isEmpty(request.packageValue)
                    || TextUtils.isEmpty(request.partnerId) || TextUtils.isEmpty(request.prepayId)
                    || TextUtils.isEmpty(request.sign) || TextUtils.isEmpty(request.timeStamp);
        }

        public WeChatPayParams build() {
            return params;
        }
    }
}
