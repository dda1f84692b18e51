/*
 * Mutable holder of nine strings and one int count, each behind an unchecked getter and setter;
 * LiveRecommendRoomModel nests an instance as its liveMember field.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Anchor data of a live room ("liveMember").
 */
public class LiveMemberModel extends BaseBean {

    /**
     * avatar and userName are kept apart from anchorAvatar and anchorName below; nothing here
     * copies one pair into the other, so each is null until its own setter runs.
     */
    private String avatar;
    private String userName;
    /**
     * Primitive int, so an absent value reads 0 rather than null, and a count above 2147483647
     * does not fit.
     */
    private int focusNumber;
    private String honor;
    private String announcement;
    /**
     * These four anchor fields repeat the names and types of LiveAnchorModel's fields.
     */
    private String anchorId;
    private String anchorName;
    private String anchorAvatar;
    private String anchorDesc;
    /**
     * A separate field from anchorDesc and announcement; the three texts are stored independently.
     */
    private String liveIntroduction;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFocusNumber() {
        return focusNumber;
    }

    public void setFocusNumber(int focusNumber) {
        this.focusNumber = focusNumber;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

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

    public String getLiveIntroduction() {
        return liveIntroduction;
    }

    public void setLiveIntroduction(String liveIntroduction) {
        this.liveIntroduction = liveIntroduction;
    }
}
