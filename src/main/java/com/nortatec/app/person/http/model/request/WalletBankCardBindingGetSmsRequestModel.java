/*
 * Request body for WalletApi.queryBankCardBinding, holding the member account number, name,
 * mobile, opening branch name and bank details on top of the common wallet request. Fields have no
 * defaults, so unset strings stay null and bankType stays 0.
 */
package com.nortatec.app.person.http.model.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 我的钱包-请求入参- 绑定银行卡获取验证码
 */
public class WalletBankCardBindingGetSmsRequestModel extends WalletCommonRequestModel {
    /**
     * memberAcctNo : xxxxx
     * memberName : xxxxx
     * mobile : xxxxx
     * acctOpenBranchName : xxxxx
     * memBerGlobalid: xxxxx
     * eiconBankBranchid: xxxxx
     * bankType: xxxxx
     */

    private String acctOpenBranchName;
    private int bankType;
    /**
     * The fastjson alternateNames setting lets parsing also accept the key spelled with a
     * lowercase "id" and map it into this field; output still uses the field's own camel-case
     * name.
     */
    @JSONField(alternateNames = "eiconBankBranchid")
    private String eiconBankBranchId; //注意大小写驼峰
    /**
     * Same as above: a key written memBerGlobalid is also read into this field when fastjson
     * parses it.
     */
    @JSONField(alternateNames = "memBerGlobalid")
    private String memBerGlobalId;
    private String memberAcctNo;
    private String memberName;
    private String mobile;

    public String getAcctOpenBranchName() {
        return acctOpenBranchName;
    }

    public void setAcctOpenBranchName(String acctOpenBranchName) {
        this.acctOpenBranchName = acctOpenBranchName;
    }

    public int getBankType() {
        return bankType;
    }

    public void setBankType(int bankType) {
        this.bankType = bankType;
    }

    public String getEiconBankBranchId() {
        return eiconBankBranchId;
    }

    public void setEiconBankBranchId(String eiconBankBranchId) {
        this.eiconBankBranchId = eiconBankBranchId;
    }

    public String getMemBerGlobalId() {
        return memBerGlobalId;
    }

    public void setMemBerGlobalId(String memBerGlobalId) {
        this.memBerGlobalId = memBerGlobalId;
    }

    public String getMemberAcctNo() {
        return memberAcctNo;
    }

    public void setMemberAcctNo(String memberAcctNo) {
        this.memberAcctNo = memberAcctNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
