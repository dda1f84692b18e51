/*
 * Hot word entry that pairs an int type with its words; getWords gives an empty string when words
 * is null, and type is 0 until set.
 */
package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 小视频搜索热词
 */

public class SmallVideoSearchHotWordModel extends BaseBean {

    /*类型（1 为搜索框提示）
     */
    private int type;

    /*热词
     */
    private String words;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWords() {
        return words == null ? "" : words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
