/*
 * Holds a store's head portrait, account id, store id and store name as strings, with getters that
 * turn null into an empty string. It is Parcelable so it can travel in a Bundle or Intent. The
 * four strings are written and read in one fixed order: headPortraits, accId, storeId, storeName.
 * CREATOR rebuilds each instance through the protected Parcel constructor.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 短视频店铺信息
 */

public class StoreInfoModel extends BaseBean implements Parcelable {

    /*店铺头像
     */
    private String headPortraits;

    /*店铺云信账号
     */
    private String accId;

    /*店铺id
     */
    private String storeId;

    /*店铺名称
     */
    private String storeName;

    public String getHeadPortraits() {
        return headPortraits == null ? "" : headPortraits;
    }

    public void setHeadPortraits(String headPortraits) {
        this.headPortraits = headPortraits;
    }

    public String getAccId() {
        return accId == null ? "" : accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    /**
     * storeId is a String, so a missing id reads as an empty string, not 0.
     */
    public String getStoreId() {
        return storeId == null ? "" : storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName == null ? "" : storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order the Parcel constructor reads; moving one line makes the store
     * name and ids swap on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headPortraits);
        dest.writeString(this.accId);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public StoreInfoModel() {
    }

    /**
     * Fields are read raw, so a null written by writeString comes back as null; only the getters
     * map it to an empty string.
     */
    protected StoreInfoModel(Parcel in) {
        this.headPortraits = in.readString();
        this.accId = in.readString();
        this.storeId = in.readString();
        this.storeName = in.readString();
    }

    public static final Creator<StoreInfoModel> CREATOR = new Creator<StoreInfoModel>() {
        @Override
        public StoreInfoModel createFromParcel(Parcel source) {
            return new StoreInfoModel(source);
        }

        @Override
        public StoreInfoModel[] newArray(int size) {
            return new StoreInfoModel[size];
        }
    };
}
