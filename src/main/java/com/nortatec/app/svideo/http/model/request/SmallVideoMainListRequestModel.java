/*
 * Request body for the main small-video list, adding a list name to the shared list fields; its
 * getter returns "" when the name is unset.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 主页小视频列表请求体
 */

public class SmallVideoMainListRequestModel extends SmallVideoBaseListRequestModel {

    /*小视频列表名称
     */
    private String listName;

    public String getListName() {
        return listName == null ? "" : listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }
}
