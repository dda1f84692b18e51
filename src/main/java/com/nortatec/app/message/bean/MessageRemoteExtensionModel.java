package com.nortatec.app.message.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * The "ext" JSON of a message's remote extension; content is a JSON string.
 */
public class MessageRemoteExtensionModel extends BaseBean {

    private String chatType;

    private String content;

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
