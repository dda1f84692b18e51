/*
 * Carries the three strings as plain get/set pairs with no checks or defaults, so each stays null
 * until it is set.
 */
package com.nortatec.app.commonapp.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * One advert: its id, picture and link.
 */
public class AdDataModel extends BaseBean {

    private String id;
    private String picture;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
