// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

/**
 * A request of the store. Its result goes to the callback on the main thread, whether the
 * callback is set before or after the request finishes; after abort() it goes nowhere.
 */
class LocalFuture<T> implements AbortableFuture<T> {

    private RequestCallback<T> callback;

    private boolean done;

    private boolean aborted;

    private int code;

    private T result;

    static <T> LocalFuture<T> of(int code, T result) {
        LocalFuture<T> future = new LocalFuture<>();
        future.finish(code, result);
        return future;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done && callback != null) {
            deliver();
        }
    }

    @Override
    public synchronized boolean abort() {
        aborted = true;
        return true;
    }

    synchronized void finish(int code, T result) {
        this.code = code;
        this.result = result;
        done = true;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        final RequestCallback<T> target = callback;
        NimStore.get().post(() -> {
            if (isAborted()) {
                return;
            }
            if (code == ResponseCode.RES_SUCCESS) {
                target.onSuccess(result);
            } else {
                target.onFailed(code);
            }
        });
    }

    private synchronized boolean isAborted() {
        return aborted;
    }
}
