package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参-交易明细详情
 */
public class WalletBalanceDetailRequestModel extends WalletCommonRequestModel {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
