package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Level of the current user in a live room ("userLevel").
 */
public class LiveUserLevelModel extends BaseBean {

    private int level;
    private String welcome;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
