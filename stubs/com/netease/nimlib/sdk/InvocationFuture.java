// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

/**
 * A started request; its result goes to the callback set here (null drops it).
 */
public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
