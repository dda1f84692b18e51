/*
 * Request body with a single ids string; getIds gives an empty string in place of null.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 删除小视频请求体
 */

public class SmallVideoDeleteRequestModel {

    /*以逗号结尾的视频id串，如 "7,9,"
     */
    private String ids;

    public String getIds() {
        return ids == null ? "" : ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
