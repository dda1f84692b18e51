/*
 * Extends the player with an audio-focus handler that ties mute to focus and silences or ducks the
 * stream when other audio takes over. setMute abandons focus when muting and requests it when
 * unmuting. Focus changes reach AudioFocusHandler.onAudioFocusChange, which calls applyFocusMute
 * on loss, calls restoreVolumeAfterFocus and possibly start on gain, and drops the volume to 10
 * percent on a duckable loss. When the float controller is attached, its sound icon and flag are
 * updated to match.
 */
package com.nortatec.app.live.pip;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.AudioFocusHelper;
import com.dueeeke.videoplayer.player.VideoView;

public class LiveVideoView extends VideoView {

    public LiveVideoView(@NonNull Context context) {
        super(context);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // Replaces the focus manager with AudioFocusHandler, which setMute below then drives.
        setAudioFocusManager(new AudioFocusHandler(getContext()));
    }

    @Override
    public void setMute(boolean isMute) {
        super.setMute(isMute);
        // mAudioFocusHelper may be null. The mute state is forwarded to it only when it is present.
        if (mAudioFocusHelper != null) {
            if (isMute) {
                mAudioFocusHelper.abandonFocus();
            } else {
                mAudioFocusHelper.requestFocus();
            }
        }
    }

    @Override
    protected boolean checkNetwork() {
        return false;
    }

    /**
     * A transient loss (true) only zeroes the volume and sets the sound icon, leaving mIsMute
     * alone so that a later gain restores the volume. A permanent loss calls controller.mute,
     * which goes through LivePipManager to setMute(true) and so also abandons focus.
     */
    private void applyFocusMute(boolean unmuteController) {
        if (mVideoController instanceof LiveFloatController) {
            LiveFloatController controller = (LiveFloatController) mVideoController;
            if (unmuteController) {
                mMediaPlayer.setVolume(0f, 0f);
                controller.showSoundIcon();
            } else {
                controller.mute();
            }
        } else if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0f, 0f);
        }
    }

    /**
     * Full volume comes back only while mIsMute is false.
     */
    private void restoreVolumeAfterFocus() {
        if (mVideoController instanceof LiveFloatController) {
            LiveFloatController controller = ((LiveFloatController) mVideoController);
            // After a permanent loss the view is muted, so the volume stays at zero until the user
            // unmutes.
            if (!mIsMute) {
                mMediaPlayer.setVolume(1.0f, 1.0f);
                controller.showMuteIcon();
            }
        } else if (mMediaPlayer != null) {
            if (!mIsMute) {
                mMediaPlayer.setVolume(1.0F, 1.0F);
            }
        }
    }

    /**
     * Tracks the last focus state to drop duplicate callbacks and repeated requests, and uses two
     * flags to decide whether a focus gain should restart playback.
     */
    private class AudioFocusHandler extends AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener, AudioFocusHelper.OnRequestResultListener {

        /** 请求焦点未获准时置位，获得焦点后恢复播放 */
        private boolean mResumeOnFocusGain = false;
        /** 记录焦点是否丢失过 */
        private boolean mPlayOnAudioFocus = false;
        /** 记录当前焦点状态 */
        private int mCurrentFocus = AudioManager.AUDIOFOCUS_NONE;

        AudioFocusHandler(@NonNull Context context) {
            super(context);
            setOnAudioFocusChangeListener(this);
            setOnRequestResultListener(this);
        }

        @Override
        public void onRequestResult(int audioFocus) {
            // 当直接获取到焦点时，标记为当前播放状态。 否则请求其他应用的焦点成功后会立即触发恢复。
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioFocus) {
                mCurrentFocus = AudioManager.AUDIOFOCUS_GAIN;
            } else {
                mResumeOnFocusGain = true;
            }
        }

        @Override
        public void requestFocus() {
            // 已持有焦点时不再重复请求
            if (mCurrentFocus == AudioManager.AUDIOFOCUS_GAIN) return;
            super.requestFocus();
        }

        /**
         * Resets the recorded focus so that the next requestFocus() call requests focus again instead of
         * returning early.
         */
        @Override
        public void abandonFocus() {
            super.abandonFocus();
            mCurrentFocus = AudioManager.AUDIOFOCUS_NONE;
            mResumeOnFocusGain = false;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Repeated notifications of the same focus value are ignored; abandonFocus resets the
            // value to NONE, so the first change after abandoning is processed.
            if (mCurrentFocus == focusChange) return;
            mCurrentFocus = focusChange;

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // 获取焦点后恢复播放
                    if (mResumeOnFocusGain || mPlayOnAudioFocus) {
                        LiveVideoView.this.start();
                        mResumeOnFocusGain = false;
                        mPlayOnAudioFocus = false;
                    }
                    // 恢复全部音量
                    restoreVolumeAfterFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 失去焦点时静音
                    mPlayOnAudioFocus = true;
                    applyFocusMute(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 暂时失去焦点。要求降低音量播放
                    if (LiveVideoView.this.mMediaPlayer != null && LiveVideoView.this.isInPlaybackState() && !LiveVideoView.this.mIsMute) {
                        LiveVideoView.this.mMediaPlayer.setVolume(0.1F, 0.1F);
                    }
                    break;
            }
        }
    }
}
