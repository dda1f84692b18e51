/*
 * Recording overlay that also drives the SDK AudioRecorder. The state passed to setState decides
 * what the overlay shows and, through the overridden show and dismiss, whether recording starts,
 * is kept or is discarded. Showing in any state other than idle creates the recorder if needed,
 * records the start time and starts recording. Dismissing completes the recording as kept when the
 * state is idle and as cancelled when it is recording or cancel, except after the maximum time is
 * reached. Recorder callbacks start or stop two self-repeating handler loops, a volume icon
 * refresh every 200 ms and a countdown tip every second, and are then forwarded to a
 * RecordCallback.
 */
package com.nortatec.app.message.view.audiorecord;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatec.app.message.R;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioRecordDialog extends Dialog implements IAudioRecordCallback {

    public static final int STATE_RECORDING   = 10;             // 录音中...
    public static final int STATE_IDLE        = 11;             // 默认状态
    public static final int STATE_CANCEL      = 12;             // 取消录音
    /**
     * TOO_SHORT only requests the too-short display: setState stores CANCEL in its place, so
     * getState never returns it.
     */
    public static final int STATE_TOO_SHORT   = 13;             // 录音时间太短

    private RecordCallback callback;

    private Context context;

    /**
     * Starts idle. show records only when this is not idle, so setState must store the new state
     * before it calls show.
     */
    private int state = STATE_IDLE;                   //录制状态

    private int maxDuration;
    private int minDuration;
    private AudioRecorder audioRecorder;
    /**
     * Set by the max-time callback and cleared at the next record start; while it is set, dismiss
     * neither completes the recording nor changes the state.
     */
    private boolean reachedMaxTime = false;

    /**
     * Wall-clock time at which show started recording, or -1 after dismiss; the minimum-length
     * check and the countdown both subtract it from the current time.
     */
    private long startTimeMillis = -1;
    /**
     * The delayed dismissal posted by the too-short state, kept so that a new press within the 500
     * ms can remove it and run the dismissal at once.
     */
    private Runnable pendingDismiss;
    /**
     * Both handlers reach the dialog only through a weak reference, so their queued messages do
     * not keep it alive.
     */
    private Handler amplitudeHandler = new AmplitudeHandler(this);
    private Handler countdownHandler = new CountdownHandler(this);

    private ImageView cancelImage;
    private ImageView volumeImage;
    private TextView tipText;

    /**
     * requestWindowFeature has to run before setContentView, and the three view lookups depend on
     * the layout having been set.
     */
    public AudioRecordDialog(Context context, int maxDuration, int minDuration, RecordCallback callback) {
        super(context);
        this.context = context;
        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
        this.setCallback(callback);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);        // 设置Dailog的头部的消失
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));         // 设置Dialog的背景为透明色
        this.getWindow().setDimAmount(0);       // 设置Dialog的周围透明度
        this.setCanceledOnTouchOutside(false);       // Dialog的周围点击无效
        this.setContentView(R.layout.layout_recording);
        tipText = (TextView) this.findViewById(R.id.tv_recording_text);
        cancelImage = (ImageView) this.findViewById(R.id.iv_cancel_image);
        volumeImage = (ImageView) this.findViewById(R.id.iv_recording_db);
    }


    /**
     * Sends a single delayed message; CountdownHandler schedules the next one each time, so the
     * tip keeps updating until cancelCountdown clears the queue.
     */
    private void scheduleCountdown() {
        countdownHandler.sendEmptyMessageDelayed(0, 1 * 1000);
    }

    private void cancelCountdown() {
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Also a single message that AmplitudeHandler re-sends each time, giving about five volume
     * updates per second until cancelAmplitudePoll.
     */
    private void scheduleAmplitudePoll() {
        amplitudeHandler.sendEmptyMessageDelayed(0, 200);
    }

    private void cancelAmplitudePoll() {
        amplitudeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created once and reused for later recordings until releaseRecorder; maxDuration is passed to
     * the recorder, and the dialog itself receives its callbacks.
     */
    private void initRecorder() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(context, RecordType.AAC, maxDuration, this);
        }
    }


    /**
     * Once the recorder is released, the next show creates a new one through initRecorder.
     */
    public void releaseRecorder() {
        if (audioRecorder != null) {
            audioRecorder.destroyAudioRecorder();
            audioRecorder = null;
        }
    }

    public void handleRecordEnd(boolean cancel, int event) {
        if (audioRecorder != null) {
            audioRecorder.handleEndRecord(cancel, event);
        }
    }

    public void setState(int newState) {
        switch (newState) {
            case STATE_RECORDING:
                setTipText(context.getString(R.string.recording_audio_cancel1));
                tipText.setBackgroundResource(0);
                volumeImage.setVisibility(View.VISIBLE);
                cancelImage.setVisibility(View.GONE);
                // A new press while the too-short tip is showing: the pending dismissal is removed
                // and run at once, which discards the short recording and resets the state to idle
                // before recording starts again.
                if (pendingDismiss != null && getWindow() != null) {
                    getWindow().getDecorView().removeCallbacks(pendingDismiss);
                    pendingDismiss = null;
                    if (isShowing()) {
                        dismiss();
                    }
                }
                // Stored before show, since show starts no recording while the state is idle.
                this.state = STATE_RECORDING;

                if (!this.isShowing()) {
                    this.show();
                }
                break;
            case STATE_IDLE:
                // From cancel the state stays cancel, so the dismiss below discards the recording;
                // from recording it becomes idle, so dismiss keeps it.
                if (this.state == STATE_RECORDING) {
                    this.state = STATE_IDLE;
                }
                // Example with minDuration 1: a release 700 ms after the start gives 700 < 1000
                // and shows too short, while a release at 1500 ms dismisses at once. With
                // startTimeMillis at -1 the difference is huge, so the dialog is dismissed.
                long recordTime = System.currentTimeMillis() - startTimeMillis;
                if (recordTime < minDuration * 1000) {
                    setState(STATE_TOO_SHORT);
                } else {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                break;
            case STATE_CANCEL:
                setTipText(context.getString(R.string.recording_audio_cancel2));
                tipText.setBackgroundResource(R.drawable.background_intensify_bottom_6);
                cancelImage.setVisibility(View.VISIBLE);
                cancelImage.setImageResource(R.drawable.service_cancel_sending);
                volumeImage.setVisibility(View.GONE);
                this.state = STATE_CANCEL;
                break;
            case STATE_TOO_SHORT:
                setTipText(context.getString(R.string.recording_time_short));
                tipText.setBackgroundResource(0);
                cancelImage.setVisibility(View.VISIBLE);
                cancelImage.setImageResource(R.drawable.service_plaint);
                volumeImage.setVisibility(View.GONE);
                // Stored as cancel so that the delayed dismissal below completes the recording as
                // cancelled and then resets the state to idle.
                this.state = STATE_CANCEL;

                if (getWindow() != null) {
                    pendingDismiss = new Runnable() {
                        @Override
                        public void run() {
                            pendingDismiss = null;
                            if (isShowing()) {
                                dismiss();
                            }
                        }
                    };
                    // Keeps the too-short tip on screen for 500 ms; it is posted on the decor view
                    // so that setState(STATE_RECORDING) can remove it from the same view.
                    getWindow().getDecorView().postDelayed(pendingDismiss, 500);
                }
                break;
        }
    }

    /**
     * Picks one of four icons: below 45, 45 to under 65, 65 to under 85, and 85 or more.
     * AmplitudeHandler passes 0 when the amplitude ratio is 1 or less, which selects the first
     * icon.
     */
    public void updateVolumeImage(double db) {
        if (db < 45) {
            volumeImage.setImageResource(R.drawable.news_service_voice1);
        } else if (45 <= db && db < 65) {
            volumeImage.setImageResource(R.drawable.news_service_voice2);
        } else if (65 <= db && db < 85) {
            volumeImage.setImageResource(R.drawable.news_service_voice3);
        } else if (85 <= db) {
            volumeImage.setImageResource(R.drawable.news_service_voice4);
        }
    }


    @Override
    public void show() {
        super.show();

        if (state == STATE_IDLE) {
            return;
        }

        initRecorder();

        startTimeMillis = System.currentTimeMillis();

        startRecording();
    }

    @Override
    public void dismiss() {
        // After this, dismiss decides what happens to the recording from the state: recording or
        // cancel complete it as cancelled and reset to idle, idle completes it as kept, and after
        // the max-time callback nothing is completed.
        super.dismiss();

        startTimeMillis = -1;

        if(reachedMaxTime) {
            return;
        }

        // A recording that is dismissed while still in progress is discarded, not kept.
        if(state == STATE_RECORDING) {
            state = STATE_CANCEL;
        }

        if(state == STATE_CANCEL) {
            completeRecording(true);
            state = STATE_IDLE;
        } else if(state == STATE_IDLE) {
            completeRecording(false);
        }
    }


    private void setTipText(String text){
        tipText.setText(text);
    }

    public boolean isRecordingState() {
        return state == STATE_RECORDING;
    }

    public int getState() {
        return state;
    }

    /**
     * Skips the start when there is no recorder or it is already recording, so repeated shows do
     * not start it twice.
     */
    private void startRecording() {
        if(audioRecorder != null && !audioRecorder.isRecording()) {
            audioRecorder.startRecord();
        }
    }

    public void completeRecording(boolean cancelled) {
        // Does nothing after releaseRecorder until a later show creates a new recorder.
        if (audioRecorder != null) {
            audioRecorder.completeRecord(cancelled);
        }
    }

    @Override
    public void onRecordReady() {
        if (callback != null) {
            callback.onRecordReady();
        }
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // Clears the flag left by an earlier recording that reached its maximum, so the next
        // dismiss completes normally.
        reachedMaxTime = false;

        scheduleAmplitudePoll();
        scheduleCountdown();

        if (callback != null) {
            callback.onRecordStart(audioFile);
        }
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        cancelAmplitudePoll();
        cancelCountdown();

        if (callback != null) {
            callback.onRecordSuccess(audioFile, audioLength);
        }
    }

    @Override
    public void onRecordFail() {
        // A failure switches the overlay to its cancel look and stores the cancel state, so a
        // later dismiss completes the recording as cancelled.
        setState(STATE_CANCEL);

        cancelAmplitudePoll();
        cancelCountdown();

        if (callback != null) {
            callback.onRecordFail();
        }
    }

    @Override
    public void onRecordCancel() {
        cancelAmplitudePoll();
        cancelCountdown();

        if (callback != null) {
            callback.onRecordCancel();
        }
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        // Set before setState(STATE_IDLE) so the dismiss that this call triggers skips
        // completeRecording.
        reachedMaxTime = true;

        cancelAmplitudePoll();
        cancelCountdown();

        setState(STATE_IDLE);

        if (callback != null) {
            callback.onRecordReachedMaxTime(maxTime);
        }
    }

    /**
     * Reads the recorder's current maximum amplitude, converts it to decibels against divisor,
     * updates the icon and schedules the next poll.
     */
    private static class AmplitudeHandler extends Handler {
        private WeakReference<AudioRecordDialog> dialogRef;
        private int divisor = 1; // 调此值调整振幅大小

        AmplitudeHandler(AudioRecordDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialogRef == null || dialogRef.get() == null) {
                return;
            }

            AudioRecordDialog dialog = dialogRef.get();
            // Polling stops once the recorder has been released, because the next message is not
            // scheduled.
            if(dialog.audioRecorder == null) {
                return;
            }

            // Example with divisor 1: an amplitude of 1000 gives 20·log10(1000) = 60 dB, the
            // second icon, and 10000 gives 80 dB, the third.
            double ratio = (double) dialog.audioRecorder.getCurrentRecordMaxAmplitude() / divisor;
            double db = 0;
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            dialog.updateVolumeImage(db);
            dialog.scheduleAmplitudePoll();
        }
    }

    private static class CountdownHandler extends Handler {
        private WeakReference<AudioRecordDialog> dialogRef;

        CountdownHandler(AudioRecordDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialogRef == null || dialogRef.get() == null) {
                return;
            }

            AudioRecordDialog dialog = dialogRef.get();
            // Example with maxDuration 60: 51.3 s after the start remainTime is 8700 ms, shown as
            // 8 seconds; earlier than 50 s the tip is left unchanged. Integer division truncates,
            // so the final second shows 0.
            long remainTime = dialog.maxDuration * 1000 - (System.currentTimeMillis() - dialog.startTimeMillis);
            if(remainTime <= 10 * 1000) {
                dialog.setTipText("还可以说" + remainTime / 1000 + "秒");
            }
            // Schedules the next tick every time; only the recorder callbacks that call
            // cancelCountdown stop the loop.
            dialog.scheduleCountdown();
        }
    }

    /**
     * Carries the same events as the SDK's recorder callback without the record type, as the
     * dialog forwards them.
     */
    public interface RecordCallback {
        void onRecordReady();
        void onRecordStart(File audioFile);
        void onRecordSuccess(File audioFile, long audioLength);
        void onRecordFail();
        void onRecordCancel();
        void onRecordReachedMaxTime(int maxTime);
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }


    /**
     * Durations that are never set stay 0, and with a zero minimum no release counts as too short.
     */
    public static class Builder {
        private Context context;
        private RecordCallback callback;
        private int maxDuration;
        private int minDuration;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setMinDuration(int minDuration) {
            this.minDuration = minDuration;
            return this;
        }

        public Builder setCallback(RecordCallback callback) {
            this.callback = callback;
            return this;
        }

        public AudioRecordDialog build() {
            return new AudioRecordDialog(context, maxDuration, minDuration, callback);
        }


    }


}
