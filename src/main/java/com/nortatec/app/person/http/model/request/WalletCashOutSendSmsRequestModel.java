package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参-提现发送短信验证码
 */
public class WalletCashOutSendSmsRequestModel extends WalletCommonRequestModel {

    private String bankCardNo;
    private String tranAmt;

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }
}
