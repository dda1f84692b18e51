package com.nortatec.app.commonapp.http;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Encrypted request or response body: {"pid": ..., "mag": base64 cipher text}.
 */
public class HttpEncryptModel extends BaseBean {

    private String pid;
    private String mag;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMag() {
        return mag;
    }

    public void setMag(String mag) {
        this.mag = mag;
    }
}
