/*
 * Mutable holder of one room row, with primitive number fields and strings behind unchecked
 * getters and setters, plus a nested LiveMemberModel for the member shown with the room.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Room row of the recommended list, from /lives; status 3 living, 2 preview, 0 playback, -100 heading.
 */
public class LiveRecommendRoomModel extends BaseBean {

    /**
     * A long id, wider than the int ids of the other live models.
     */
    private long id;
    /**
     * Stores the raw code unchecked, so values outside those listed for the class pass through
     * unchanged; an unset status reads 0, the same as the playback code.
     */
    private int status;
    private String liveTitle;
    private String liveDesc;
    private String cover;
    /**
     * A single String, not a list.
     */
    private String images;
    private String rtmp;
    private int totalPeople;
    private long startTime;
    /**
     * Nested model that stays null until setLiveMember runs, so callers must check it before
     * reading its fields.
     */
    private LiveMemberModel liveMember;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveDesc() {
        return liveDesc;
    }

    public void setLiveDesc(String liveDesc) {
        this.liveDesc = liveDesc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public LiveMemberModel getLiveMember() {
        return liveMember;
    }

    public void setLiveMember(LiveMemberModel liveMember) {
        this.liveMember = liveMember;
    }
}
