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
     * The failure; hands on to onError unless overridden.
     */
    default void onFailure(Throwable e) {
        onError(e);
    }

    /**
     * Same role as onFailure, for listeners written under this name.
     */
    default void onError(Throwable e) {
    }

    /**
     * The job has ended, after its success or its failure.
     */
    default void onComplete() {
    }
}
