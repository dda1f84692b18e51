/*
 * Holds video width, height and duration as strings, with getters that turn null into an empty
 * string. It is Parcelable so it can travel in a Bundle or Intent. writeToParcel and the Parcel
 * constructor move the three fields in the same order: width, height, duration. CREATOR builds
 * each instance through that constructor.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 短视频规格信息
 */

public class SpecificationInfoModel extends BaseBean implements Parcelable {

    /*视频宽
     */
    private String width;

    /*视频高
     */
    private String height;

    /*视频时长（秒，超过3位时为毫秒）
     */
    private String duration;

    public String getWidth() {
        return width == null ? "" : width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height == null ? "" : height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Returned as the raw string, with no unit conversion or parsing.
     */
    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order the Parcel constructor reads; changing the order on one side
     * only makes the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.duration);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public SpecificationInfoModel() {
    }

    /**
     * Fields are read raw, so a null written by writeString comes back as null; only the getters
     * map it to an empty string.
     */
    protected SpecificationInfoModel(Parcel in) {
        this.width = in.readString();
        this.height = in.readString();
        this.duration = in.readString();
    }

    public static final Creator<SpecificationInfoModel> CREATOR = new Creator<SpecificationInfoModel>() {
        @Override
        public SpecificationInfoModel createFromParcel(Parcel source) {
            return new SpecificationInfoModel(source);
        }

        @Override
        public SpecificationInfoModel[] newArray(int size) {
            return new SpecificationInfoModel[size];
        }
    };
}
