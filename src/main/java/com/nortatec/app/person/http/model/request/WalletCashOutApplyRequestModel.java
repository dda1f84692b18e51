/*
 * Request body for WalletApi.applyCashOut; the amount is held as a String and passed through
 * unchanged.
 */
package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参- 申请提现
 */
public class WalletCashOutApplyRequestModel extends WalletCommonRequestModel {

    /**
     * tranAmt : xxxxx
     */

    private String tranAmt;

    public String getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }
}
