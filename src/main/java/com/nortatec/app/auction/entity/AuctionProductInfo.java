/*
 * Data holder for one page of lots: BaseBean plus a result list of ResultBean entries with plain
 * getters and setters. ResultBean is Serializable so that a lot can travel as an intent extra,
 * which is how the edit form receives it under AUCTION_INFO.
 */
package com.nortatec.app.auction.entity;

import com.nortatec.app.commonapp.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's own auction lots (GET /api/auction/my).
 */
public class AuctionProductInfo extends BaseBean {

    /**
     * Stays null until set, so callers check it before iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One lot. Times are in milliseconds; real_end_time is null until the auction has ended.
     */
    public static class ResultBean implements Serializable {

        /**
         * An int here, while the edit form reads its id extra as a String.
         */
        private int auction_id;
        private String cover;
        private String title;
        /**
         * A double, but the edit form shows only its whole part.
         */
        private double start_price;
        /**
         * bid_increment and current_price are text and are passed on to the form without parsing.
         */
        private String bid_increment;
        private String status;
        /**
         * A start_time of zero or less counts as unset in the edit form, which then keeps its own
         * default day and hour.
         */
        private long start_time;
        private long end_time;
        private String audit_content;
        private String current_price;
        /**
         * Boxed so it can hold null; getReal_end_time may return null, and unboxing that into a
         * long would throw.
         */
        private Long real_end_time;
        /**
         * The edit form splits picture on commas; an empty or null value gives no pictures there.
         */
        private String picture;
        /**
         * One path or key; an empty or null value means no video.
         */
        private String video;
        private String detail;

        public int getAuction_id() {
            return auction_id;
        }

        public void setAuction_id(int auction_id) {
            this.auction_id = auction_id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getStart_price() {
            return start_price;
        }

        public void setStart_price(double start_price) {
            this.start_price = start_price;
        }

        public String getBid_increment() {
            return bid_increment;
        }

        public void setBid_increment(String bid_increment) {
            this.bid_increment = bid_increment;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getAudit_content() {
            return audit_content;
        }

        public void setAudit_content(String audit_content) {
            this.audit_content = audit_content;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public void setCurrent_price(String current_price) {
            this.current_price = current_price;
        }

        public Long getReal_end_time() {
            return real_end_time;
        }

        public void setReal_end_time(Long real_end_time) {
            this.real_end_time = real_end_time;
        }

        /** The picture keys, comma-separated. */
        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
