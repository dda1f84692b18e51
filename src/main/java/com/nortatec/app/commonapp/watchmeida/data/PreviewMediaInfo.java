package com.nortatec.app.commonapp.watchmeida.data;

import com.nortatec.app.commonapp.base.BaseBean;

import java.util.ArrayList;

/**
 * What a page asks to preview: the media list and the index shown first.
 */
public class PreviewMediaInfo extends BaseBean {

    private ArrayList<FeedbackMediaInfo> list;
    private int index;

    public ArrayList<FeedbackMediaInfo> getList() {
        return list;
    }

    public void setList(ArrayList<FeedbackMediaInfo> list) {
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
