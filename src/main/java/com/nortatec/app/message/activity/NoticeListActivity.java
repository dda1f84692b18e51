/*
 * Lists the message-centre messages of type 1 by reusing MessageListActivity, adding only the type
 * and the screen title.
 */
package com.nortatec.app.message.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.message.R;

/**
 * The notices of the message centre.
 */
@Route(path = "/message/Notice/List")
public class NoticeListActivity extends MessageListActivity {

    @Override
    protected int getMessageType() {
        return 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_notice_list);
    }
}
