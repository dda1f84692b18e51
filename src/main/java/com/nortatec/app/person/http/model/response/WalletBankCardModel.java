/*
 * Describes one bank card bound to a wallet member, with sixteen fields that each have a matching
 * getter and setter that store and return the value unchanged. The fields cover the card and
 * account numbers, branch identifiers, holder name and mobile, binding flags, a reserved message,
 * a sub-account number and two timestamps. Unlike WalletBankCardBindingModel, it declares no
 * JSONField alternate key names, so each value is tied only to its own bean name.
 */
package com.nortatec.app.person.http.model.response;

import com.nortatec.app.commonapp.base.BaseBean;

public class WalletBankCardModel extends BaseBean {
    /**
     * 开户行名称
     */
    private String acctOpenBranchName;
    /**
     * 银行卡类型
     */
    private String bankType;
    /**
     * 是否默认
     */
    private String bindingDefault;
    /**
     * 绑定状态
     */
    private String bindingStatus;
    /**
     * This field is stored separately from eiconBankBranchId, and nothing in this class keeps the
     * two consistent.
     */
    private String cnapsBranchId;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 开户行
     */
    private String eiconBankBranchId;
    /**
     * 主键id
     */
    private long id;
    /**
     * 全局ID
     */
    private String memBerGlobalId;
    /**
     * 会员属性类别
     */
    private String memBerGlobalType;
    /**
     * 会员银行卡号
     */
    private String memberAcctNo;
    /**
     * 会员名称
     */
    private String memberName;
    /**
     * 银行绑定的手机号
     */
    private String mobile;
    /**
     * 预留信息
     */
    private String reservedMsg;
    /**
     * 子账户号
     */
    private String subAcctNo;
    /**
     * 更新时间
     */
    private String updateTime;

    public String getAcctOpenBranchName() {
        return acctOpenBranchName;
    }

    public void setAcctOpenBranchName(String acctOpenBranchName) {
        this.acctOpenBranchName = acctOpenBranchName;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    /**
     * This returns the raw string with no boolean parsing. It is null if the value was never set.
     */
    public String getBindingDefault() {
        return bindingDefault;
    }

    public void setBindingDefault(String bindingDefault) {
        this.bindingDefault = bindingDefault;
    }

    public String getBindingStatus() {
        return bindingStatus;
    }

    public void setBindingStatus(String bindingStatus) {
        this.bindingStatus = bindingStatus;
    }

    public String getCnapsBranchId() {
        return cnapsBranchId;
    }

    public void setCnapsBranchId(String cnapsBranchId) {
        this.cnapsBranchId = cnapsBranchId;
    }

    /**
     * Both timestamps are kept as raw strings, and no date parsing or format check is applied.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEiconBankBranchId() {
        return eiconBankBranchId;
    }

    public void setEiconBankBranchId(String eiconBankBranchId) {
        this.eiconBankBranchId = eiconBankBranchId;
    }

    /**
     * Because id is a primitive long, an absent value reads as 0 rather than null, so a caller
     * cannot tell a missing id from a zero id.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The accessor names keep the capital B of the field, matching the property name used in
     * WalletBankCardBindingModel.
     */
    public String getMemBerGlobalId() {
        return memBerGlobalId;
    }

    public void setMemBerGlobalId(String memBerGlobalId) {
        this.memBerGlobalId = memBerGlobalId;
    }

    public String getMemBerGlobalType() {
        return memBerGlobalType;
    }

    public void setMemBerGlobalType(String memBerGlobalType) {
        this.memBerGlobalType = memBerGlobalType;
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

    public String getReservedMsg() {
        return reservedMsg;
    }

    public void setReservedMsg(String reservedMsg) {
        this.reservedMsg = reservedMsg;
    }

    public String getSubAcctNo() {
        return subAcctNo;
    }

    public void setSubAcctNo(String subAcctNo) {
        this.subAcctNo = subAcctNo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
