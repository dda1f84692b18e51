/*
 * Receives publish progress as step counts and upload percent, and then one coded final result.
 */
package com.nortatec.app.auction.callback;

public interface PublishCallback<T> {
    void onProgress(int current,  int total);
    void onUploadPercent(int percent);
    void onResult(int code, T msg);
}
