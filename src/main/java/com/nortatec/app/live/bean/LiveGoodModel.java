/*
 * Mutable holder for one goods row: seven int fields, a long, a float and four strings, each with
 * an unchecked getter and setter. Numeric fields read 0 and strings null until set.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Goods item of a live room, from /lives/goods.
 */
public class LiveGoodModel extends BaseBean {

    /**
     * id and goodsId are separate fields with separate accessors; setting one never changes the
     * other.
     */
    private int id;
    private int goodsId;
    /**
     * A long, unlike the int fields, so values beyond the int range, such as 3000000000, are kept
     * whole.
     */
    private long talkTime;
    private float shopPrice;
    /**
     * platId, roomId and liveListId are plain ints with no link to any other model here; the
     * setters store any value, including negatives.
     */
    private int platId;
    private int roomId;
    private String goodsThumb;
    private String goodsSn;
    private int liveListId;
    private String goodsName;
    /**
     * An int rather than a boolean, hence the getIsSale accessor name; any number is stored as
     * given, not only 0 and 1.
     */
    private int isSale;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public long getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(long talkTime) {
        this.talkTime = talkTime;
    }

    public float getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(float shopPrice) {
        this.shopPrice = shopPrice;
    }

    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public int getLiveListId() {
        return liveListId;
    }

    public void setLiveListId(int liveListId) {
        this.liveListId = liveListId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getIsSale() {
        return isSale;
    }

    public void setIsSale(int isSale) {
        this.isSale = isSale;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
