/*
 * Holds one product entry for a live room, combining message fields (id, time, operation, server
 * account) with product fields (serial, name, image, price). Each field has a plain getter and
 * setter. instance builds one from a LiveGoodModel, the type the goods endpoints return.
 */
package com.nortatec.app.live.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortatec.app.commonapp.base.BaseBean;

public class LiveProductModel extends BaseBean {

    /**
     * id : 接口返回的id
     * goodsId : 商品id
     * platId : 平台 id
     * time : 消息时间
     * serverAccid : 服务端 accid
     * roomId : 直播间id
     * do : 操作
     * <p>
     * liveListId : 直播记录 ID
     * goodsSn : 商品编号
     * goodsName : 商品名称
     * goodsThumb : 商品图片
     * shopPrice : 商品价格
     */

    private int id;
    private int goodsId;
    private int platId;
    private long time;
    private String serverAccid;
    private int roomId;
    /**
     * "do" is a Java keyword, so fastjson's name override binds the JSON key "do" to this field.
     * Without the annotation, the key would be read as doStr instead.
     */
    @JSONField(name = "do")
    private String doStr;

    private int liveListId;
    private String goodsSn;
    private String goodsName;
    private String goodsThumb;
    private float shopPrice;

    /**
     * Copies ten fields from the given LiveGoodModel, storing its talk time as time. serverAccid
     * and doStr are not copied and stay null. A null argument throws NullPointerException at the
     * first getter call.
     */
    public static LiveProductModel instance(LiveGoodModel mode) {
        LiveProductModel custom = new LiveProductModel();
        custom.setId(mode.getId());
        custom.setGoodsId(mode.getGoodsId());
        custom.setTime(mode.getTalkTime());
        custom.setShopPrice(mode.getShopPrice());
        custom.setPlatId(mode.getPlatId());
        custom.setRoomId(mode.getRoomId());
        custom.setGoodsThumb(mode.getGoodsThumb());
        custom.setGoodsSn(mode.getGoodsSn());
        custom.setLiveListId(mode.getLiveListId());
        custom.setGoodsName(mode.getGoodsName());
        return custom;
    }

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

    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getServerAccid() {
        return serverAccid;
    }

    public void setServerAccid(String serverAccid) {
        this.serverAccid = serverAccid;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getDoStr() {
        return doStr;
    }

    public void setDoStr(String doStr) {
        this.doStr = doStr;
    }

    public int getLiveListId() {
        return liveListId;
    }

    public void setLiveListId(int liveListId) {
        this.liveListId = liveListId;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public float getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(float shopPrice) {
        this.shopPrice = shopPrice;
    }
}
