/*
 * Mutable holder of one string, xmppUsername, read and written through an unchecked getter and
 * setter; it is null until set.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Customer-service account of a live room ("serverInfo").
 */
public class LiveServerModel extends BaseBean {

    private String xmppUsername;

    public String getXmppUsername() {
        return xmppUsername;
    }

    public void setXmppUsername(String xmppUsername) {
        this.xmppUsername = xmppUsername;
    }
}
