/*
 * Request body for WalletApi.updateMobile, posted to the updateMobileApplySMS path with the new
 * mobile number and the messageCheckCode and messageOrderNo values. Unlike the transfer SMS
 * request, its getters return null rather than an empty string when a field is unset.
 */
package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参- 更换手机
 */
public class WalletUpdateMobileRequestModel extends WalletCommonRequestModel {


    /**
     * messageCheckCode : xxxxx
     * messageOrderNo : xxxxx
     * newMobile : xxxxx
     */

    private String messageCheckCode;
    private String messageOrderNo;
    private String newMobile;

    public String getMessageCheckCode() {
        return messageCheckCode;
    }

    public void setMessageCheckCode(String messageCheckCode) {
        this.messageCheckCode = messageCheckCode;
    }

    public String getMessageOrderNo() {
        return messageOrderNo;
    }

    public void setMessageOrderNo(String messageOrderNo) {
        this.messageOrderNo = messageOrderNo;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }
}
