/*
 * Holds one activity record with its times, name, logo, text, discount, id and link, and can
 * travel between Android components as a Parcelable. String getters turn null into "", while
 * writeToParcel and the Parcel constructor move the raw fields, so a null string stays null across
 * a parcel.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 活动信息
 */

public class ActivityInfo extends BaseBean implements Parcelable {

    /*活动开始时间
     */
    private String startTime;

    /*活动结束时间
     */
    private String endTime;

    /*活动名称
     */
    private String activityName;

    /*活动logo
     */
    private String activityLogo;

    /*活动描述
     */
    private String activityContent;

    /*活动折扣
     */
    private int activityDiscount;

    /*活动id
     */
    private int activityID;

    /*活动跳转链接
     */
    private String activityUrl;


    /**
     * Like every String getter here, this never returns null, so callers cannot tell an unset
     * field from an empty one.
     */
    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getActivityName() {
        return activityName == null ? "" : activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityLogo() {
        return activityLogo == null ? "" : activityLogo;
    }

    public void setActivityLogo(String activityLogo) {
        this.activityLogo = activityLogo;
    }

    public String getActivityContent() {
        return activityContent == null ? "" : activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    /**
     * Int fields default to 0 when never set, so an unset discount or id also reads as 0.
     */
    public int getActivityDiscount() {
        return activityDiscount;
    }

    public void setActivityDiscount(int activityDiscount) {
        this.activityDiscount = activityDiscount;
    }

    public int getActivityID() {
        return activityID;
    }

    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    public String getActivityUrl() {
        return activityUrl == null ? "" : activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings and two ints in a fixed order that the Parcel constructor reads back one
     * for one. Adding, removing or reordering a field here without the same change there shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.activityName);
        dest.writeString(this.activityLogo);
        dest.writeString(this.activityContent);
        dest.writeInt(this.activityDiscount);
        dest.writeInt(this.activityID);
        dest.writeString(this.activityUrl);
    }

    /**
     * Declared because the Parcel constructor removes the implicit no-argument one.
     */
    public ActivityInfo() {
    }

    protected ActivityInfo(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.activityName = in.readString();
        this.activityLogo = in.readString();
        this.activityContent = in.readString();
        this.activityDiscount = in.readInt();
        this.activityID = in.readInt();
        this.activityUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel; newArray
     * supplies typed arrays of the given size.
     */
    public static final Parcelable.Creator<ActivityInfo> CREATOR = new Parcelable.Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            return new ActivityInfo(source);
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };
}
