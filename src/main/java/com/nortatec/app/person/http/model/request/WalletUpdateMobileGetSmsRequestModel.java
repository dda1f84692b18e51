/*
 * Request body for WalletApi.applyUpdateMobile, sending only the new mobile number; the response
 * is a WalletMobileSmsModel.
 */
package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参- 申请更换手机
 */
public class WalletUpdateMobileGetSmsRequestModel extends WalletCommonRequestModel {

    /**
     * newMobile : xxxxx
     */

    private String newMobile;

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }
}
