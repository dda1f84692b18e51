package com.nortatec.app.commonapp.http.api;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * The server's answer envelope: code (0 or 200 is success), msg, info (the payload) and whether
 * the message should be shown as a tip or an alert.
 */
public class ResponseModel<T> extends BaseBean {

    private int code;
    private String msg;
    private T info;
    private boolean displayTip;
    private boolean displayAlert;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public boolean isDisplayTip() {
        return displayTip;
    }

    public void setDisplayTip(boolean displayTip) {
        this.displayTip = displayTip;
    }

    public boolean isDisplayAlert() {
        return displayAlert;
    }

    public void setDisplayAlert(boolean displayAlert) {
        this.displayAlert = displayAlert;
    }
}
