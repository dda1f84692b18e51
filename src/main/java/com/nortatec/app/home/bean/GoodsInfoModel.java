/*
 * Flat record of one goods item, with one getter and one setter per field and no other logic. The
 * similar-goods adapter combines goodsThumb with platId to build the cover address. It reads
 * activeTag and activeLogo to decide the tag panel, isVideo for the play icon and shopPrice for
 * the price label. Numeric fields never set hold 0, which that adapter treats as not video and not
 * platform 5.
 */
package com.nortatec.app.home.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class GoodsInfoModel extends BaseBean {
    private long goodsId;
    private long old_id;//旧的id
    private String goodsName;
    private String goodsSn;
    /**
     * An int, while the shop price is a String, so the two cannot be compared or swapped without
     * conversion.
     */
    private int marketPrice;
    /**
     * Kept as text because the adapter rewrites only whole numbers as "¥N元" and shows anything
     * else, such as "99.50", unchanged.
     */
    private String shopPrice;
    private int isSold;
    private long upTime;
    private int clickViews;
    /**
     * Used twice by the similar-goods adapter: 5 selects the second tag colour, and the value is
     * passed with goodsThumb to build the cover image address.
     */
    private int platId;
    /**
     * Compared only with 1. A value of 1 adds the play icon, and any other value, including 0,
     * means no icon.
     */
    private int isVideo;
    private int askPrice;
    private int peopleId;
    private String goodsTag;
    private int stock;
    private String source_id;
    /**
     * Nested object reference. It is null until set, so callers must check it before reading its
     * code, name, image or url.
     */
    private MasterData masterData;
    private String goodsIntro;
    private String goodsDesc;
    private int collectStatus;
    private int cat_id;
    /**
     * Together with activeLogo, this decides the tag panel: it is hidden only when both are null
     * or empty.
     */
    private String activeTag;
    /**
     * Stored as an int, unlike the String shop price.
     */
    private int activePrice;
    /**
     * An image address loaded as-is into the tag icon, with no address conversion.
     */
    private String activeLogo;
    /**
     * A path rather than a final address. The adapter passes it with platId through OssPathUtils
     * before loading.
     */
    private String goodsThumb;
    private String indexpro;
    private String tips;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getOld_id(){
        return old_id;
    }

    public void setOld_id(long old_id){
        this.old_id = old_id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public int getIsSold() {
        return isSold;
    }

    public void setIsSold(int isSold) {
        this.isSold = isSold;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public int getClickViews() {
        return clickViews;
    }

    public void setClickViews(int clickViews) {
        this.clickViews = clickViews;
    }

    /**
     * Returns 0 when never set, which matches no special case in the adapter and falls to the
     * first tag colour.
     */
    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getAskPrice() {
        return askPrice;
    }

    public void setAskPrice(int askPrice) {
        this.askPrice = askPrice;
    }

    public int getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(int peopleId) {
        this.peopleId = peopleId;
    }

    public String getGoodsTag() {
        return goodsTag;
    }

    public void setGoodsTag(String goodsTag) {
        this.goodsTag = goodsTag;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public MasterData getMasterData() {
        return masterData;
    }

    public void setMasterData(MasterData masterData) {
        this.masterData = masterData;
    }

    public String getGoodsIntro() {
        return goodsIntro;
    }

    public void setGoodsIntro(String goodsIntro) {
        this.goodsIntro = goodsIntro;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getActiveTag() {
        return activeTag;
    }

    public void setActiveTag(String activeTag) {
        this.activeTag = activeTag;
    }

    public int getActivePrice() {
        return activePrice;
    }

    public void setActivePrice(int activePrice) {
        this.activePrice = activePrice;
    }

    public String getActiveLogo() {
        return activeLogo;
    }

    public void setActiveLogo(String activeLogo) {
        this.activeLogo = activeLogo;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getIndexpro() {
        return indexpro;
    }

    public void setIndexpro(String indexpro) {
        this.indexpro = indexpro;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
