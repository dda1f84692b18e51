/*
 * Paging fields shared by list request bodies; both are 0 until set, and subclasses add their own
 * filter fields.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 小视频分页列表请求体基类
 */

public class SmallVideoBaseListRequestModel {

    /*当前页
     */
    private int currPage;

    /*每页条数
     */
    private int pageSize;

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
