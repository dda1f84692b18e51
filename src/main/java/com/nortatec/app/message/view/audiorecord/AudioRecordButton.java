/*
 * Push-to-talk button that turns touch gestures into state changes on an AudioRecordDialog and
 * relays the dialog's recording events to one external callback. The dialog owns the recorder and
 * is built once in the constructor with a 1 to 60 second range, with the button registered as its
 * callback. Pressing sets the dialog to recording, which shows it and starts capture. Dragging out
 * of the button's area switches to cancel, and dragging back restores recording. Lifting or
 * aborting the gesture sets the dialog idle, and the dialog then keeps the recording, discards it
 * or shows the too-short tip.
 */
package com.nortatec.app.message.view.audiorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;

/**
 * 音频录制自定义View
 * 1.监视用户点击事件
 * 2.唤醒dialog
 * 3.根据不同的触发情况，去告诉录音dialog，UI变化
 * 4.有录音文件
 * 5.把录音文件和录音时长暴露给 Activity
 */

public class AudioRecordButton extends AppCompatButton implements AudioRecordDialog.RecordCallback{
    /**
     * Passed to the dialog as its minimum; a release sooner than this many seconds after recording
     * started shows the too-short tip and discards the recording.
     */
    private static final int MIN_DURATION                               = 1;             // 最短时间，秒
    /**
     * Passed to the dialog, which uses it for its countdown tip and also hands it to the recorder
     * it creates.
     */
    private static final int MAX_DURATION                               = 60;            // 最长时间，秒

    private AudioRecordDialog recordDialog;                 // 用于展示录音的Dialog
    private Context context;
    /**
     * External listener; each forwarding method below checks it for null, so events that arrive
     * before setAudioRecordCallBack is called are dropped.
     */
    private AudioRecordDialog.RecordCallback callback;

    public AudioRecordButton(Context context) {
        this(context,null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDialog();
    }

    /**
     * Calling this again replaces the dialog, together with its state and any recorder it holds.
     */
    public void initDialog(){
        recordDialog = new AudioRecordDialog.Builder(context)
                .setMaxDuration(MAX_DURATION)
                .setMinDuration(MIN_DURATION)
                .setCallback(this)
                .build();
    }

    public void setAudioRecordCallBack(AudioRecordDialog.RecordCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Acts only while the dialog is visible: true maps to STATE_IDLE, which keeps the recording or
     * rejects it as too short, and false maps to STATE_CANCEL.
     */
    public void updateRecordingState(boolean state) {
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.setState(state ? AudioRecordDialog.STATE_IDLE : AudioRecordDialog.STATE_CANCEL);
        }
    }

    public void releaseRecorder() {
        if (recordDialog != null) {
            recordDialog.releaseRecorder();
        }
    }

    public boolean checkCancelled() {
        if (recordDialog != null) {
            recordDialog.isRecordingState();
        }
        return false;
    }

    public void handleRecordEnd(boolean cancel, int event) {
        if (recordDialog != null) {
            recordDialog.handleRecordEnd(cancel, event);
        }
    }

    /**
     * Passes true to the dialog's completeRecording, the same value its dismiss uses when a
     * recording is cancelled.
     */
    public void completeRecording() {
        if (recordDialog != null) {
            recordDialog.completeRecording(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press moves the dialog to recording; setState stores the state and shows the
            // dialog, and show starts the recorder.
            case MotionEvent.ACTION_DOWN:
                if (recordDialog.getState() != AudioRecordDialog.STATE_RECORDING) {
                    recordDialog.setState(AudioRecordDialog.STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while idle, so a drag after the dialog has ended itself, for
                // example when the maximum time is reached, does not start recording again.
                if (recordDialog.getState() != AudioRecordDialog.STATE_IDLE) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    int[] location = new int[2];
                    this.getLocationOnScreen(location);
                    int bottom = location[1] + getHeight();
                    int right = location[0] + getWidth();
                    // The area runs 100 px above the button's top. Example: a button at screen
                    // (100, 800) sized 200×120 keeps recording for x in 101..299 and y in
                    // 701..919, and a finger at y=650 switches to cancel.
                    if (location[0] < x && x < right && location[1] - 100 < y && y < bottom) {
                        if (recordDialog.getState() != AudioRecordDialog.STATE_RECORDING) {
                            recordDialog.setState(AudioRecordDialog.STATE_RECORDING);
                        }
                    } else if (recordDialog.getState() != AudioRecordDialog.STATE_CANCEL) {
                        recordDialog.setState(AudioRecordDialog.STATE_CANCEL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both cases call setState(STATE_IDLE). The dialog tells them apart by its own
                // state: from recording it stores idle, so dismiss keeps the file, and from cancel
                // the state stays cancel, so dismiss discards it.
                if (recordDialog.getState() == AudioRecordDialog.STATE_RECORDING) {
                    recordDialog.setState(AudioRecordDialog.STATE_IDLE);
                } else if (recordDialog.getState() == AudioRecordDialog.STATE_CANCEL) {
                    recordDialog.setState(AudioRecordDialog.STATE_IDLE);
                }
                break;
            default:
                break;
        }
        // Returning true without calling the superclass consumes the whole gesture, so the
        // button's own press and click handling never runs.
        return true;
    }

    /**
     * Each RecordCallback method below passes the dialog's event on unchanged, and only when an
     * external callback is set.
     */
    @Override
    public void onRecordReady() {
        if (callback != null) {
            callback.onRecordReady();
        }
    }

    @Override
    public void onRecordStart(File audioFile) {
        if (callback != null) {
            callback.onRecordStart(audioFile);
        }
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength) {
        if (callback != null) {
            callback.onRecordSuccess(audioFile, audioLength);
        }
    }

    @Override
    public void onRecordFail() {
        if (callback != null) {
            callback.onRecordFail();
        }
    }

    @Override
    public void onRecordCancel() {
        if (callback != null) {
            callback.onRecordCancel();
        }
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        if (callback != null) {
            callback.onRecordReachedMaxTime(maxTime);
        }
    }

}
