/*
 * Plain holder for a draft video's file path, preview bitmap and duration in milliseconds, all set
 * through setters.
 */
package com.nortatec.app.svideo.bean;

import android.graphics.Bitmap;

/**
 * 草稿箱中的一个本地视频
 */
public class VideoDraftInfo {

    private String path;

    /**
     * Held as a direct reference; nothing in this bean copies or recycles the bitmap.
     */
    private Bitmap bitmap;

    /**
     * 时长（毫秒）
     */
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
