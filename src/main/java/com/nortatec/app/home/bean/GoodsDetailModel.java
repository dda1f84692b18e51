/*
 * Holds one goods detail result: the main goods record, lists of photo and video strings, a
 * separate images string, the previous and next goods, related goods, share data and ad positions.
 * Each accessor only reads or writes its field, so any field never set stays null.
 */
package com.nortatec.app.home.bean;

import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.bean.AdPositionModel;

import java.util.List;

public class GoodsDetailModel extends BaseBean {
    /**
     * Carries the price, tag, thumbnail and platform fields that the goods adapters read.
     */
    private GoodsInfoModel goodsinfo;
    private List<String> photos;
    private List<String> video;
    /**
     * A single string, unlike photos and video, which are lists.
     */
    private String images;
    private GoodsInfoModel pregoods;
    private GoodsInfoModel nextgoods;
    /**
     * Same element type the similar-goods adapter accepts, so this list can be passed to it
     * directly.
     */
    private List<GoodsInfoModel> relativegoods;
    private GoodsShareModel webWxShare;
    private List<AdPositionModel> positions;

    public GoodsInfoModel getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(GoodsInfoModel goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<String> getVideo() {
        return video;
    }

    public void setVideo(List<String> video) {
        this.video = video;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public GoodsInfoModel getPregoods() {
        return pregoods;
    }

    public void setPregoods(GoodsInfoModel pregoods) {
        this.pregoods = pregoods;
    }

    public GoodsInfoModel getNextgoods() {
        return nextgoods;
    }

    public void setNextgoods(GoodsInfoModel nextgoods) {
        this.nextgoods = nextgoods;
    }

    public List<GoodsInfoModel> getRelativegoods() {
        return relativegoods;
    }

    public void setRelativegoods(List<GoodsInfoModel> relativegoods) {
        this.relativegoods = relativegoods;
    }

    public GoodsShareModel getWebWxShare() {
        return webWxShare;
    }

    public void setWebWxShare(GoodsShareModel webWxShare) {
        this.webWxShare = webWxShare;
    }

    public List<AdPositionModel> getPositions() {
        return positions;
    }

    public void setPositions(List<AdPositionModel> positions) {
        this.positions = positions;
    }
}
