/*
 * Holds the fields of an auction card read from a message's remote extension: title, cover,
 * auction number, price and url, each a plain string with a getter and a setter.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Auction card carried in a message's remote extension.
 */
public class AuctionMessageModel extends BaseBean {

    private String title;

    private String cover;

    private String auction_no;

    /**
     * Kept as a String, so this bean does no number parsing or rounding.
     */
    private String price;

    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuction_no() {
        return auction_no;
    }

    public void setAuction_no(String auction_no) {
        this.auction_no = auction_no;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
