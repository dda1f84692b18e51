/*
 * Immutable pair set once in the constructor: a list position and the source list's tag, which is
 * kept in the type field.
 */
package com.nortatec.app.svideo.bean;

/**
 * 详情页返回时带回列表的位置和来源列表类型
 */
public class SmallVideoDetailBackBean {

    private int position;

    /**
     * 来源列表的 tag（与列表的 listType 比较）
     */
    private int type;

    public SmallVideoDetailBackBean(int position, int tag) {
        this.position = position;
        this.type = tag;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
