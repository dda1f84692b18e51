/*
 * Callbacks the video controller fires when its cover, play or back control is tapped.
 */
package com.nortatec.app.commonapp.watchmeida.controller;

public interface PlayControlListener {
    void onCoverClicked();
    void onPlayClicked();
    void onBackClicked();
}
