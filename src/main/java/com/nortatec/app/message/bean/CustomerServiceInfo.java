package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * An agent's state as returned by /services/show; online is 1 when the agent is online.
 */
public class CustomerServiceInfo extends BaseBean {

    private int online;

    private String username;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
