/*
 * Holds a small video card's id, type, price, goods logo and title as strings, with a getter and a
 * setter for each.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Small video card built from a message's remote extension.
 */
public class SVideoMessageModel extends BaseBean {

    /**
     * A String id, unlike the long id of MessageModel, so the two cannot be compared without
     * conversion.
     */
    private String id;

    private String type;

    private String price;

    private String goodsLogo;

    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
