package com.nortatec.app.commonapp.callback;

import java.io.File;

/**
 * Progress of a file job (compression, download): start, the finished file, or the failure.
 */
public interface FileDownloadListener {

    default void onStart() {
    }

    void onSuccess(File file);

    /**
     * The failure; hands on to onFailure unless overridden.
     */
    default void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * Same role as onError, for listeners written under this name.
     */
    default void onFailure(Throwable e) {
    }
}
