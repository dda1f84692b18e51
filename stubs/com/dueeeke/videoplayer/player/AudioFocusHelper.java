// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

/**
 * Requests and abandons music audio focus for a VideoView; focus changes go to the listener set.
 */
public class AudioFocusHelper {

    /**
     * Told the result of each focus request (AudioManager.AUDIOFOCUS_REQUEST_*).
     */
    public interface OnRequestResultListener {
        void onRequestResult(int audioFocus);
    }

    private final AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private OnRequestResultListener requestResultListener;

    public AudioFocusHelper(@NonNull Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnRequestResultListener(OnRequestResultListener listener) {
        requestResultListener = listener;
    }

    public void requestFocus() {
        if (audioManager == null) return;
        int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (requestResultListener != null) {
            requestResultListener.onRequestResult(result);
        }
    }

    public void abandonFocus() {
        if (audioManager == null) return;
        audioManager.abandonAudioFocus(focusChangeListener);
    }
}
