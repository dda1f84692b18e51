/*
 * Plays one audio source at a time through a single SDK AudioPlayer and forwards its events, with
 * the view that started playback, to a PlayCallback. Each play call stops the current playback,
 * sets the new source, binds the listener and starts on the stream chosen earlier. The earpiece
 * and speaker switches only change a field, so a switch takes effect at the next play and not
 * during the current one.
 */
package com.nortatec.app.message.view.audio;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.nortatec.app.common.log.Logger;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

public class AudioPlayHelper {

    private AudioPlayer audioPlayer;
    /**
     * Defaults to the music (speaker) stream and is read only when play starts the player.
     */
    private int streamType = AudioManager.STREAM_MUSIC;


    public AudioPlayHelper(Context context){
        audioPlayer = new AudioPlayer(context);
    }


    public void useEarpieceStream(){
        streamType = AudioManager.STREAM_VOICE_CALL;
    }

    public void useSpeakerStream(){
        streamType = AudioManager.STREAM_MUSIC;
    }


    public void play(final View v, String data, final PlayCallback callback){
        // The shared player is stopped before its source is replaced, so a new play interrupts any
        // playback in progress.
        stopPlaying();
        setDataSource(data);
        // With a null callback no listener is set here, and the events of this playback reach only
        // a listener that was already on the player.
        bindPlayCallback(v,callback);
        audioPlayer.start(streamType);
    }

    public void stopPlaying(){
        audioPlayer.stop();
    }

    private void setDataSource(String data){
        audioPlayer.setDataSource(data);
    }

    private void bindPlayCallback(final View v, final PlayCallback callback){
        if(callback != null){
            audioPlayer.setOnPlayListener(new OnPlayListener() {
                @Override
                public void onPrepared() {
                    callback.onPrepared(v);
                }

                @Override
                public void onCompletion() {
                    callback.onCompletion(v);
                }

                @Override
                public void onInterrupt() {
                    callback.onInterrupt(v);
                }

                @Override
                public void onError(String s) {
                    // Errors are logged and reported as an interruption, so a view waiting for
                    // onCompletion or onInterrupt is still notified.
                    Logger.logWithArgs("语音播放出错：" + s, new Object[0]);
                    callback.onInterrupt(v);
                }

                @Override
                public void onPlaying(long l) {

                }
            });
        }
    }

    /**
     * Each method receives the view passed to play, so one helper can serve several message views
     * and the caller can tell which one finished.
     */
    public interface PlayCallback {
        void onPrepared(View v);
        void onCompletion(View v);
        void onInterrupt(View v);
    }
}
