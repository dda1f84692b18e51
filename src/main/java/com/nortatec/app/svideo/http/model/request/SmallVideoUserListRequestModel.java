/*
 * Request body for one user's small-video list, adding a consumer id to the shared list fields;
 * its getter returns "" when the id is unset.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 主页小视频个人请求体
 */

public class SmallVideoUserListRequestModel extends SmallVideoBaseListRequestModel {

    /*用户id
     */
    private String consumerId;

    public String getConsumerId() {
        return consumerId == null ? "" : consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
}
