/*
 * Request body for WalletApi.bindBankCard, posted to the applicationAndBindingSms path, pairing
 * the member account number with the messageCheckCode value; neither field has a default, so unset
 * values remain null.
 */
package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参- 绑定银行卡
 */
public class WalletBankCardBindingRequestModel extends WalletCommonRequestModel {
    /**
     * memberAcctNo : xxxxx
     * messageCheckCode: xxxxx
     */

    private String memberAcctNo;
    private String messageCheckCode;

    public String getMemberAcctNo() {
        return memberAcctNo;
    }

    public void setMemberAcctNo(String memberAcctNo) {
        this.memberAcctNo = memberAcctNo;
    }

    public String getMessageCheckCode() {
        return messageCheckCode;
    }

    public void setMessageCheckCode(String messageCheckCode) {
        this.messageCheckCode = messageCheckCode;
    }
}
