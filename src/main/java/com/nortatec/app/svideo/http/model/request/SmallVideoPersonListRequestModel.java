/*
 * Adds a status filter to the inherited page and page-size fields; getStatus gives an empty string
 * when status is null.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 个人小视频列表请求体
 */

public class SmallVideoPersonListRequestModel extends SmallVideoBaseListRequestModel {

    /*视频状态（release/unpublished/deracinate/exceed）
     */
    private String status;

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
