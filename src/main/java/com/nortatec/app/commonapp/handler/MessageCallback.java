/*
 * Declares the single callback that WeakHandler invokes on the main thread for each message it
 * receives.
 */
package com.nortatec.app.commonapp.handler;

import android.os.Message;

/**
 * WeakHandler收到消息时的回调
 */
public interface MessageCallback {

    void onMessage(Message msg);
}
