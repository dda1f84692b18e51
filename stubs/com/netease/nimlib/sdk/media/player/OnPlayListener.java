// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.media.player;

/**
 * Events of an AudioPlayer, on the main thread.
 */
public interface OnPlayListener {

    void onPrepared();

    void onCompletion();

    /**
     * Playback was stopped before its end.
     */
    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
