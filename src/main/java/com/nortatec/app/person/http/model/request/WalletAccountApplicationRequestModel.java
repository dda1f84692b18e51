package com.nortatec.app.person.http.model.request;

/**
 * 我的钱包-请求入参-开户申请。Carries only the wallet type.
 */
public class WalletAccountApplicationRequestModel extends WalletCommonRequestModel {
}
