/*
 * One page of list entries plus totals for the whole result; the fields are set from outside and
 * returned unchanged.
 */
package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.app.commonapp.base.BaseBean;
import java.util.List;

/**
 * 小视频分页列表结果
 */

public class SmallVideoListResultModel extends BaseBean {

    /*当页条目
     */
    private List<SmallVideoListModel> list;

    /*总页数
     */
    private int totalPage;

    /*总条数
     */
    private int totalCount;

    /**
     * Unlike the entries' String getters, this has no null guard, so a list that was never set
     * comes back as null rather than empty.
     */
    public List<SmallVideoListModel> getList() {
        return list;
    }

    public void setList(List<SmallVideoListModel> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
