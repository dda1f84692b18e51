/*
 * Carries one message-centre entry: id, title, content, cover, read flag and push time.
 * MessageListActivity uses the id as the paging cursor and as the key for marking it read, and
 * checks isRead to skip messages that are already read.
 */
package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * One notice or activity message; isRead is 1 once read.
 */
public class MessageModel extends BaseBean {

    /**
     * A long, which the list screen sends directly as the load-more cursor and turns into a string
     * for the mark-read call.
     */
    private long id;

    private String title;

    private String content;

    private String cover;

    private int isRead;

    private long pushTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }
}
