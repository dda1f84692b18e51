/*
 * Registers with ARouter under the path "/message/provider/session" and tells the messaging layer
 * which activity shows a conversation; init only writes a log line, and getMessagePageClass always
 * returns CustomerServiceActivity.
 */
package com.nortatec.app.message.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.message.activity.CustomerServiceActivity;
import com.nortatec.app.nim.provider.INimMessagePageProvider;

/**
 * 会话消息页面显示提供者 Provider实现
 */
@Route(name = "会话消息页面提供者", path = "/message/provider/session")
public class MessagePageProvider implements INimMessagePageProvider {

    @Override
    public void init(Context context) {
        Logger.logObject("MessagePageProvider --> 初始化会话消息页面提供者");
    }

    @Override
    public Class<? extends Activity> getMessagePageClass() {
        return CustomerServiceActivity.class;
    }
}
