package com.nortatec.app.commonapp.callback;

/**
 * Result of a job: whether it succeeded, its data and its status code.
 */
public interface ResultCallback<T> {

    void onResult(boolean success, T data, int status);
}
