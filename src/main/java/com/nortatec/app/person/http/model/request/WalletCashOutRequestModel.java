/*
 * Request body for WalletApi.cashOut, which posts to the accountWithdrawCash/member path; it
 * carries the cash amount and target account number plus the messageCheckCode and messageOrderNo
 * values. Amounts stay as Strings with no parsing or checks here, and unset fields remain null.
 */
package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参- 申请提现
 */
public class WalletCashOutRequestModel extends WalletCommonRequestModel {

    private String cashAmt;
    private String takeCashAcctNo;
    private String messageCheckCode;
    private String messageOrderNo;

    public String getCashAmt() {
        return cashAmt;
    }

    public void setCashAmt(String cashAmt) {
        this.cashAmt = cashAmt;
    }

    public String getTakeCashAcctNo() {
        return takeCashAcctNo;
    }

    public void setTakeCashAcctNo(String takeCashAcctNo) {
        this.takeCashAcctNo = takeCashAcctNo;
    }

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
}
