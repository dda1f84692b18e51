/*
 * Mutable holder of a channel tab's int id, name and url, each with an unchecked getter and
 * setter.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Channel tab of the live home, from /tags/recommends.
 */
public class LiveRecommendChannelModel extends BaseBean {

    /**
     * Primitive int, so an unset id reads 0, not null.
     */
    private int id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
