/*
 * Response entry that holds a video's id, title, cover, type, status, watch time and collect flag,
 * plus four nested models for goods, specification, statistics and store data. Every String getter
 * returns an empty string in place of null. The nested-model getters return whatever was set, so
 * they can return null.
 */
package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 小视频列表（搜索结果、观看历史）条目
 */

public class SmallVideoListModel extends BaseBean {

    /*视频id
     */
    private int id;

    /*视频标题
     */
    private String title;

    /*视频封面
     */
    private String goodsLogo;

    /*类型（business/commodity）
     */
    private String type;

    /*视频状态
     */
    private String status;

    /*观看时间
     */
    private String watchTime;

    /*是否已点赞
     */
    private boolean collect;

    /*商品信息
     */
    private GoodsInfoModel goodsInfo;

    /*规格信息
     */
    private SpecificationInfoModel specificationInfo;

    /*统计信息
     */
    private StatisticsInfoModel statisticsInfo;

    /*店铺信息
     */
    private StoreInfoModel storeInfo;

    /**
     * An id that was never set reads as 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodsLogo() {
        return goodsLogo == null ? "" : goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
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

    public String getWatchTime() {
        return watchTime == null ? "" : watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    /**
     * No null guard here, so callers must check the result before reading goods fields.
     */
    public GoodsInfoModel getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoModel goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * May return null; width, height and duration are read through this object, not through the
     * entry itself.
     */
    public SpecificationInfoModel getSpecificationInfo() {
        return specificationInfo;
    }

    public void setSpecificationInfo(SpecificationInfoModel specificationInfo) {
        this.specificationInfo = specificationInfo;
    }

    /**
     * Like, share and attention counts live in this nested object. Read them through it after a
     * null check, because an entry without statistics returns null.
     */
    public StatisticsInfoModel getStatisticsInfo() {
        return statisticsInfo;
    }

    public void setStatisticsInfo(StatisticsInfoModel statisticsInfo) {
        this.statisticsInfo = statisticsInfo;
    }

    /**
     * May return null; the store's id, name and account are reached through this object.
     */
    public StoreInfoModel getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfoModel storeInfo) {
        this.storeInfo = storeInfo;
    }
}
