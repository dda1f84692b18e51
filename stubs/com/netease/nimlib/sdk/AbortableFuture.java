// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

/**
 * A request that can be abandoned: after abort() its callback is not called.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {

    boolean abort();
}
