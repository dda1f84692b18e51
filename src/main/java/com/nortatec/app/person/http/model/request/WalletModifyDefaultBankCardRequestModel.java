/*
 * Request body for WalletApi.setDefaultBankCard, naming by memberAcctNo the account to make the
 * default card.
 */
package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参- 修改默认银行卡
 */
public class WalletModifyDefaultBankCardRequestModel extends WalletCommonRequestModel {

    /**
     * memberAcctNo : xxxx
     */

    private String memberAcctNo;

    public String getMemberAcctNo() {
        return memberAcctNo;
    }

    public void setMemberAcctNo(String memberAcctNo) {
        this.memberAcctNo = memberAcctNo;
    }
}
