// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Receives the events an observer was registered for.
 */
public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
