/*
 * Holds the goods card fields read from a message's remote extension: thumbnail, name, serial,
 * shop price, fromp and goods id. Every field is a String, the price and id included, so the bean
 * does no number parsing.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Goods card carried in a message's remote extension.
 */
public class ProductMessageModel extends BaseBean {

    private String goodsThumb;

    private String goodsName;

    private String goodsSn;

    /**
     * Stays as text exactly as it was set; no currency or rounding is applied here.
     */
    private String shopPrice;

    private String fromp;

    private String goodsId;

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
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

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getFromp() {
        return fromp;
    }

    public void setFromp(String fromp) {
        this.fromp = fromp;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
