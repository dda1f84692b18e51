/*
 * Mutable holder of four share strings and a nested LiveShareMinProjectModel, each behind an
 * unchecked getter and setter.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Share data of a live room ("webWxShare").
 */
public class LiveShareModel extends BaseBean {

    private String name;
    private String desc;
    private String url;
    private String logo;
    /**
     * Stays null until setMiniProgramObj runs, so code reading path or userName through this model
     * must check it first; the setter stores the given instance itself, not a copy.
     */
    private LiveShareMinProjectModel miniProgramObj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public LiveShareMinProjectModel getMiniProgramObj() {
        return miniProgramObj;
    }

    public void setMiniProgramObj(LiveShareMinProjectModel miniProgramObj) {
        this.miniProgramObj = miniProgramObj;
    }
}
