/*
 * Plain mutable holder of four anchor strings, each read and written through an unchecked getter
 * and setter; every field is null until its setter runs.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Anchor returned by /anchors/show.
 */
public class LiveAnchorModel extends BaseBean {

    /**
     * These four names and types match the anchor fields on LiveMemberModel, though neither class
     * refers to the other.
     */
    private String anchorId;
    private String anchorName;
    private String anchorAvatar;
    private String anchorDesc;

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public void setAnchorAvatar(String anchorAvatar) {
        this.anchorAvatar = anchorAvatar;
    }

    public String getAnchorDesc() {
        return anchorDesc;
    }

    public void setAnchorDesc(String anchorDesc) {
        this.anchorDesc = anchorDesc;
    }
}
