/*
 * Request body for WalletApi.sendTransferSms, adding a mobile number and a unique sequence to the
 * common wallet request; both getters turn null into an empty string.
 */
package com.nortatec.app.person.http.model.request;

import android.text.TextUtils;

/**
 * 我的钱包-请求入参-申请进入发送短信
 */
public class PayTransferSendSMSRequestModel extends WalletCommonRequestModel {

    /**
     * mobile : xxxxx
     * uniqueSequence : xxxxx
     */

    private String mobile;
    private String uniqueSequence;

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUniqueSequence() {
        return uniqueSequence == null ? "" : uniqueSequence;
    }

    public void setUniqueSequence(String uniqueSequence) {
        this.uniqueSequence = uniqueSequence;
    }

    /***
     * 确认短信 校验入参
     * @return true 非法参数，初始化不能发送短信；false 初始化成功，可以发送短信
     */
    public boolean checkParams() {
        // Because the getters map null to "", null and empty both count as missing; e.g. mobile
        // set but uniqueSequence null gives true, meaning no SMS should be sent.
        return TextUtils.isEmpty(getMobile()) || TextUtils.isEmpty(getUniqueSequence());
    }
}
