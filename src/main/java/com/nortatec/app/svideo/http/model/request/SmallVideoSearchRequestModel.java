/*
 * Request body for small-video search, adding keyword text to the shared list fields; its getter
 * returns "" when the text is unset.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 主页小视频搜索请求体
 */

public class SmallVideoSearchRequestModel extends SmallVideoBaseListRequestModel {

    /*小视频搜索关键字
     */
    private String words;

    public String getWords() {
        return words == null ? "" : words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
