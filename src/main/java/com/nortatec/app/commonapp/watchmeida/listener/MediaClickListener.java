package com.nortatec.app.commonapp.watchmeida.listener;

/**
 * Implemented by the host activity and required by both preview fragments in onAttach.
 */
public interface MediaClickListener {
    void onPlayingChanged(boolean isPlay);
}
