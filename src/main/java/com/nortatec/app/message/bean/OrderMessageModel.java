/*
 * Holds one order-related message as eight private fields over BaseBean, with a getter and setter
 * for each. The money values and the goods count are strings, while the order status is the only
 * int. No method converts or checks the fields, or relates them to one another.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class OrderMessageModel extends BaseBean {

    private String ordersSn;
    /**
     * Paid, remaining and actual amounts are independent strings; nothing here keeps them
     * consistent with each other, so any arithmetic must parse them first.
     */
    private String paidMoney;
    private String remainMoney;
    private String goodsCount;
    private String goodsLogo;
    private String actualPrice;
    private String chatType;
    /**
     * Primitive int that defaults to 0 when never set.
     */
    private int ordersStatus;

    public String getOrdersSn() {
        return ordersSn;
    }

    public void setOrdersSn(String ordersSn) {
        this.ordersSn = ordersSn;
    }

    public String getPaidMoney() {
        return paidMoney;
    }

    public void setPaidMoney(String paidMoney) {
        this.paidMoney = paidMoney;
    }

    public String getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getOrdersStatus() {
        return ordersStatus;
    }

    public void setOrdersStatus(int ordersStatus) {
        this.ordersStatus = ordersStatus;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

}
