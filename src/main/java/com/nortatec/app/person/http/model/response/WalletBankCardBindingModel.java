/*
 * Holds the result of binding a member's bank card as six string fields, each with a plain getter
 * and setter that do no checks or conversions. Two fields carry fastjson JSONField alternateNames,
 * so JSON keys spelled eiconBankBranchid or memBerGlobalid are also read into eiconBankBranchId
 * and memBerGlobalId. The other four fields have no alternate key names.
 */
package com.nortatec.app.person.http.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortatec.app.commonapp.base.BaseBean;

public class WalletBankCardBindingModel extends BaseBean {

    /**
     * 开户行名称
     */
    private String acctOpenBranchName;
    /**
     * 开户行Id
     */
    @JSONField(alternateNames = "eiconBankBranchid")
    private String eiconBankBranchId;
    /**
     * 全局ID
     */
    @JSONField(alternateNames = "memBerGlobalid")
    private String memBerGlobalId;

    /**
     * 会员账号号码
     */
    private String memberAcctNo;

    /**
     * 会员名称
     */
    private String memberName;

    /**
     * 手机号码
     */
    private String mobile;

    public String getAcctOpenBranchName() {
        return acctOpenBranchName;
    }

    public void setAcctOpenBranchName(String acctOpenBranchName) {
        this.acctOpenBranchName = acctOpenBranchName;
    }

    /**
     * The alternate key on the field only widens which JSON keys fill this value; this accessor
     * still exposes it under the camel-case name eiconBankBranchId.
     */
    public String getEiconBankBranchId() {
        return eiconBankBranchId;
    }

    public void setEiconBankBranchId(String eiconBankBranchId) {
        this.eiconBankBranchId = eiconBankBranchId;
    }

    /**
     * Keeps the field's capital B, so the bean property is named memBerGlobalId; renaming it would
     * change the property name seen by anything that maps beans by name.
     */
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
