package com.nortatec.app.commonapp.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Unread counts of the message centre: notices and activity offers.
 */
public class UnReadNewsModel extends BaseBean {

    public NewsItem notify;
    public NewsItem activity;

    /**
     * Latest title, unread count and time of one kind of news.
     */
    public static class NewsItem extends BaseBean {
        public String title;
        public int num;
        public long time;
    }
}
