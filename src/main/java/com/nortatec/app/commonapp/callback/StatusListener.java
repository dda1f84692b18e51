package com.nortatec.app.commonapp.callback;

/**
 * Told when something is shown or hidden.
 */
public interface StatusListener {

    void onShow();

    void onHide();
}
