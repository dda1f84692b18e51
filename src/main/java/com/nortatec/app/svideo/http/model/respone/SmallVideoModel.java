/*
 * Describes one small video as returned by the list and detail endpoints. It carries ids, flags,
 * titles and a url, plus six nested models for specification, store, share, goods, statistics and
 * activity, and a local isChecked flag. It is Parcelable, and the whole tree is written and read
 * back in one fixed order, with each nested model handled by its own Parcelable code. String
 * getters give "" for null, while nested getters return whatever is stored, null included.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 小视频信息
 */

public class SmallVideoModel extends BaseBean implements Parcelable {

    /*小视频id
     */
    private int id;

    /*上传小视频用户id
     */
    private int uid;

    private String live;

    /*是否是热点视频
     */
    private boolean hot;

    /*是否已收藏
     */
    private boolean collect;

    /*小视频缩略图
     */
    private String goodsLogo;

    /*小视频标题
     */
    private String title;

    /*小视频标签
     */
    private String type;

    /*小视频状态
     */
    private String status;

    /*小视频url
     */
    private String url;

    /**
     * 是否参加活动
     */
    private boolean participationActivity;



    /*小视频规格信息
     */
    private SpecificationInfoModel specificationInfo;

    /*小视频店铺信息
     */
    private StoreInfoModel storeInfo;

    /*小视频分享信息
     */
    private ShareInfoModel shareInfo;

    /*小视频商品信息
     */
    private GoodsInfoModel goodsInfo;

    /*小视频统计信息
     */
    private StatisticsInfoModel statisticsInfo;

    /*小视频活动信息
     */
    private ActivityInfo activityInfo;

    /**
     * Set through setChecked and read by isChecked, and no other code here changes it. It is
     * parcelled last, so a selection survives being passed between components.
     */
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getLive() {
        return live == null ? "" : live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getGoodsLogo() {
        return goodsLogo == null ? "" : goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike the String getters above, this and the other nested-model getters can return null, so
     * callers must check before use.
     */
    public SpecificationInfoModel getSpecificationInfo() {
        return specificationInfo;
    }

    public void setSpecificationInfo(SpecificationInfoModel specificationInfo) {
        this.specificationInfo = specificationInfo;
    }

    public StoreInfoModel getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfoModel storeInfo) {
        this.storeInfo = storeInfo;
    }

    public ShareInfoModel getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoModel shareInfo) {
        this.shareInfo = shareInfo;
    }

    public GoodsInfoModel getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoModel goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public StatisticsInfoModel getStatisticsInfo() {
        return statisticsInfo;
    }

    public void setStatisticsInfo(StatisticsInfoModel statisticsInfo) {
        this.statisticsInfo = statisticsInfo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public boolean isParticipationActivity() {
        return participationActivity;
    }

    public void setParticipationActivity(boolean participationActivity) {
        this.participationActivity = participationActivity;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: id, uid, live, hot, collect, five strings from goodsLogo to url,
     * participationActivity, the six nested models, then isChecked. The Parcel constructor must
     * mirror it exactly. Booleans go out as one byte each, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.live);
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collect ? (byte) 1 : (byte) 0);
        dest.writeString(this.goodsLogo);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.url);
        dest.writeByte(this.participationActivity ? (byte) 1 : (byte) 0);
        // writeParcelable records the nested object's class name before its content, or a null
        // marker when the field is null, so a missing storeInfo, for example, is read back as null
        // rather than breaking the stream.
        dest.writeParcelable(this.specificationInfo, flags);
        dest.writeParcelable(this.storeInfo, flags);
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeParcelable(this.goodsInfo, flags);
        dest.writeParcelable(this.statisticsInfo, flags);
        dest.writeParcelable(this.activityInfo, flags);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public SmallVideoModel() {
    }

    /**
     * Reads fields in exactly writeToParcel's order. A flag byte of 1 becomes true and 0 becomes
     * false, since any non-zero byte counts as true.
     */
    protected SmallVideoModel(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.live = in.readString();
        this.hot = in.readByte() != 0;
        this.collect = in.readByte() != 0;
        this.goodsLogo = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.status = in.readString();
        this.url = in.readString();
        this.participationActivity = in.readByte() != 0;
        // Each nested read passes that class's loader so the class name written earlier can be
        // resolved to its CREATOR. The six reads must stay in the write order.
        this.specificationInfo = in.readParcelable(SpecificationInfoModel.class.getClassLoader());
        this.storeInfo = in.readParcelable(StoreInfoModel.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfoModel.class.getClassLoader());
        this.goodsInfo = in.readParcelable(GoodsInfoModel.class.getClassLoader());
        this.statisticsInfo = in.readParcelable(StatisticsInfoModel.class.getClassLoader());
        this.activityInfo = in.readParcelable(ActivityInfo.class.getClassLoader());
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild a SmallVideoModel, and with it the whole nested tree, from a parcel;
     * newArray builds typed arrays.
     */
    public static final Parcelable.Creator<SmallVideoModel> CREATOR = new Parcelable.Creator<SmallVideoModel>() {
        @Override
        public SmallVideoModel createFromParcel(Parcel source) {
            return new SmallVideoModel(source);
        }

        @Override
        public SmallVideoModel[] newArray(int size) {
            return new SmallVideoModel[size];
        }
    };
}
