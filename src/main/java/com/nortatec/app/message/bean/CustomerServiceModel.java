/*
 * Describes one customer service agent with an online flag, an account string, an avatar and a
 * user name, each read and written through plain getters and setters. A platform groups several of
 * these in its customerServices list.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * One customer service agent; online is 1 when the agent is online.
 */
public class CustomerServiceModel extends BaseBean {

    private int online;

    private String easeAcountUser;

    private String avatar;

    private String username;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getEaseAcountUser() {
        return easeAcountUser;
    }

    public void setEaseAcountUser(String easeAcountUser) {
        this.easeAcountUser = easeAcountUser;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
