/*
 * Request body for WalletApi.getBalanceList, carrying a page number and a balance type; both are
 * ints, so unset values are sent as 0.
 */
package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参-闲置金额信息
 */
public class WalletBalanceListRequestModel extends WalletCommonRequestModel {
    private int pageNo;
    private int balanceType;

    public int getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(int balanceType) {
        this.balanceType = balanceType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
