/*
 * Holds a goods price as an int and a goods id as a String, with the id getter giving "" for null,
 * and can be passed as a Parcelable.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 短视频商品信息
 */

public class GoodsInfoModel extends BaseBean implements Parcelable {


    /*短视频商品价格
     */
    private int price;

    /*短视频商品id
     */
    private String goodsId;


    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getGoodsId() {
        return goodsId == null ? "" : goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes price, then goodsId. The Parcel constructor must read them in that same order, or the
     * int and the string would be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.price);
        dest.writeString(this.goodsId);
    }

    /**
     * Kept because declaring the Parcel constructor removes the implicit one.
     */
    public GoodsInfoModel() {
    }

    protected GoodsInfoModel(Parcel in) {
        this.price = in.readInt();
        this.goodsId = in.readString();
    }

    public static final Creator<GoodsInfoModel> CREATOR = new Creator<GoodsInfoModel>() {
        @Override
        public GoodsInfoModel createFromParcel(Parcel source) {
            return new GoodsInfoModel(source);
        }

        @Override
        public GoodsInfoModel[] newArray(int size) {
            return new GoodsInfoModel[size];
        }
    };
}
