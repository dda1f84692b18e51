package com.nortatec.app.person.http.model.response;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 开户银行
 */
public class WalletBankModel extends BaseBean {
    /**
     * 银行联行号
     */
    private String eiconBankBranchId;
    /**
     * 银行名称
     */
    private String bankName;

    public String getEiconBankBranchId() {
        return eiconBankBranchId;
    }

    public void setEiconBankBranchId(String eiconBankBranchId) {
        this.eiconBankBranchId = eiconBankBranchId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
