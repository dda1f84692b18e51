/*
 * Holds like, share and attention counts as ints that start at 0, made Parcelable so they can
 * travel in a Bundle or Intent. writeToParcel writes likeNum, shareNum, attentionNum in that
 * order, and the Parcel constructor reads them back in the same order. CREATOR rebuilds each
 * instance through that constructor.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 短视频统计信息
 */

public class StatisticsInfoModel extends BaseBean implements Parcelable {

    /*点赞数
     */
    private int likeNum;

    /*分享数
     */
    private int shareNum;

    /*观看数
     */
    private int attentionNum;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor. Ints carry no field names, so a mismatch swaps
     * counts without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.likeNum);
        dest.writeInt(this.shareNum);
        dest.writeInt(this.attentionNum);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public StatisticsInfoModel() {
    }

    /**
     * Reads in write order: likeNum, shareNum, attentionNum.
     */
    protected StatisticsInfoModel(Parcel in) {
        this.likeNum = in.readInt();
        this.shareNum = in.readInt();
        this.attentionNum = in.readInt();
    }

    public static final Creator<StatisticsInfoModel> CREATOR = new Creator<StatisticsInfoModel>() {
        @Override
        public StatisticsInfoModel createFromParcel(Parcel source) {
            return new StatisticsInfoModel(source);
        }

        @Override
        public StatisticsInfoModel[] newArray(int size) {
            return new StatisticsInfoModel[size];
        }
    };
}
