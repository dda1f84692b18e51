/*
 * Mutable holder for a count, a collect flag and a list position, filled through setters; each
 * field stays 0 or false until set.
 */
package com.nortatec.app.svideo.bean;

/**
 * 详情页点赞、分享数变化后，同步给列表页的数据
 */
public class SmallVideoSyncNumBean {

    /**
     * 新的点赞数或分享数
     */
    private int objectNum;

    /**
     * Sent along with objectNum; false until setCollect is called.
     */
    private boolean collect;

    /**
     * 视频在列表中的位置
     */
    private int position;

    public int getObjectNum() {
        return objectNum;
    }

    public void setObjectNum(int objectNum) {
        this.objectNum = objectNum;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
