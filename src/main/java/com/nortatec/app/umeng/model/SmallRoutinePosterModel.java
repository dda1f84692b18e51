/*
 * Holds the poster image URL from the poster response, read and written through its getter and
 * setter.
 */
package com.nortatec.app.umeng.model;

/**
 * 小程序分享海报 (GET /posters/image 的返回数据)
 */
public class SmallRoutinePosterModel {

    private String posterUrl;

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }
}
