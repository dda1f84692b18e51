/*
 * Holds a media file's path and cover, plus one video flag from which both kinds are read.
 */
package com.nortatec.app.commonapp.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * A picked media file: its path, cover and kind.
 */
public class MediaFileInfo extends BaseBean {

    private String path;
    private String cover;
    private boolean video;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /**
     * Both kinds come from the single flag, so an entry is always exactly one of them, and a new
     * instance counts as an image because video starts false.
     */
    public boolean isImage() {
        return !video;
    }
}
