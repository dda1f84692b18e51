/*
 * Holds one after-sale message entry as private fields on top of BaseBean, each with its own
 * getter and setter. No method validates, converts or combines the values.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class AfterSaleMessageModel extends BaseBean {

    private String goodsLogo;

    private String ordersSn;

    private String goodsSn;

    /**
     * Amounts are kept as text, so any sum or comparison needs parsing by the caller; nothing in
     * this class parses them.
     */
    private String money;

    private String coinDeductionApportion;

    /**
     * A primitive int, so an unset status reads as 0 rather than null.
     */
    private int refundStatus;

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getOrdersSn() {
        return ordersSn;
    }

    public void setOrdersSn(String ordersSn) {
        this.ordersSn = ordersSn;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCoinDeductionApportion() {
        return coinDeductionApportion;
    }

    public void setCoinDeductionApportion(String coinDeductionApportion) {
        this.coinDeductionApportion = coinDeductionApportion;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }
}
