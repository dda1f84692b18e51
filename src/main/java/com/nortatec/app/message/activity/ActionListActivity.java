/*
 * Reuses MessageListActivity, changing only the message type and the screen title.
 */
package com.nortatec.app.message.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.message.R;

/**
 * The activity offers of the message centre.
 */
@Route(path = "/message/Action/List")
public class ActionListActivity extends MessageListActivity {

    @Override
    protected int getMessageType() {
        // The code handed to the base class's getMessageType hook; this subclass always returns 2.
        return 2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_action_list);
    }
}
