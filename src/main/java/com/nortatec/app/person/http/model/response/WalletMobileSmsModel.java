/*
 * Holds two strings from a mobile SMS response, a request serial number and the receiving phone
 * number. Each field has a plain getter and setter.
 */
package com.nortatec.app.person.http.model.response;

import com.nortatec.app.commonapp.base.BaseBean;

public class WalletMobileSmsModel extends BaseBean {
    /**
     * 请求流水号
     */
    private String messageOrderNo;
    /**
     * 手机号
     */
    private String receiveMobile;

    /**
     * This returns the stored value unchanged, or null if it was never set.
     */
    public String getMessageOrderNo() {
        return messageOrderNo;
    }

    public void setMessageOrderNo(String messageOrderNo) {
        this.messageOrderNo = messageOrderNo;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }
}
