/*
 * Holds the share title, description, goods logo, link, path and user name for a small video, all
 * as strings, and is Parcelable so it can be nested in SmallVideoModel's parcel. Getters turn null
 * into "", while parcelling keeps nulls.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 短视频分享信息
 */

public class ShareInfoModel extends BaseBean implements Parcelable {

    /*分享文章标题
     */
    private String shareTitle;

    /*分享文章描述
     */
    private String shareDes;

    /*分享链接商品logo
     */
    private String shareGoodsLogo;

    /*分享链接
     */
    private String shareUrl;

    /*分享文章小程序路径
     */
    private String path;

    /*分享文章小程序username
     */
    private String userName;

    /**
     * Returns "" for null, as each getter here does; the field itself stays null, and that null is
     * what gets parcelled.
     */
    public String getShareTitle() {
        return shareTitle == null ? "" : shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDes() {
        return shareDes == null ? "" : shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public String getShareGoodsLogo() {
        return shareGoodsLogo == null ? "" : shareGoodsLogo;
    }

    public void setShareGoodsLogo(String shareGoodsLogo) {
        this.shareGoodsLogo = shareGoodsLogo;
    }

    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six strings in declaration order, and the Parcel constructor reads them in
     * exactly this order. Because all of them are strings, a mismatch would not fail; it would
     * silently swap values, for example title and description.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDes);
        dest.writeString(this.shareGoodsLogo);
        dest.writeString(this.shareUrl);
        dest.writeString(this.path);
        dest.writeString(this.userName);
    }

    /**
     * Needed because the Parcel constructor removes the implicit one.
     */
    public ShareInfoModel() {
    }

    protected ShareInfoModel(Parcel in) {
        this.shareTitle = in.readString();
        this.shareDes = in.readString();
        this.shareGoodsLogo = in.readString();
        this.shareUrl = in.readString();
        this.path = in.readString();
        this.userName = in.readString();
    }

    /**
     * Used when SmallVideoModel's readParcelable resolves this class by the name recorded in the
     * parcel and then calls createFromParcel.
     */
    public static final Parcelable.Creator<ShareInfoModel> CREATOR = new Parcelable.Creator<ShareInfoModel>() {
        @Override
        public ShareInfoModel createFromParcel(Parcel source) {
            return new ShareInfoModel(source);
        }

        @Override
        public ShareInfoModel[] newArray(int size) {
            return new ShareInfoModel[size];
        }
    };
}
