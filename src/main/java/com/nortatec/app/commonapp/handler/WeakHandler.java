/*
 * A main-thread Handler that forwards each message to a weakly held callback, so queued messages
 * don't keep the callback alive.
 */
package com.nortatec.app.commonapp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends MessageCallback> extends Handler {

    private WeakReference<T> ref;

    public WeakHandler(T callback) {
        super(Looper.getMainLooper());
        this.ref = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Once the callback has been garbage collected, get() returns null and the message is
        // silently dropped.
        T callback = ref.get();
        if(callback != null) {
            callback.onMessage(msg);
        }
    }
}
