/*
 * Carries one order message as seven private fields, an int id, an int state and five text fields,
 * each reached only through its own getter and setter over BaseBean. The accessor names copy the
 * underscored field names exactly, so renaming a field means renaming its accessor pair as well.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class OldOrderMessageModel extends BaseBean {

    private int id;
    private String order_goodname;
    private String order_sn;
    private String order_goodsn;
    private String order_goodlogo;
    /**
     * The price is text, not a number, and nothing here checks its format.
     */
    private String order_goodprice;
    /**
     * Primitive int, so a state that was never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int order_state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_goodname() {
        return order_goodname;
    }

    public void setOrder_goodname(String order_goodname) {
        this.order_goodname = order_goodname;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_goodsn() {
        return order_goodsn;
    }

    public void setOrder_goodsn(String order_goodsn) {
        this.order_goodsn = order_goodsn;
    }

    public String getOrder_goodlogo() {
        return order_goodlogo;
    }

    public void setOrder_goodlogo(String order_goodlogo) {
        this.order_goodlogo = order_goodlogo;
    }

    public String getOrder_goodprice() {
        return order_goodprice;
    }

    public void setOrder_goodprice(String order_goodprice) {
        this.order_goodprice = order_goodprice;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }
}
