// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.util.UUID;

/**
 * Records AAC audio through MediaRecorder into the cache folder, for at most maxDuration seconds.
 */
public class AudioRecorder {

    private final Context context;

    private final RecordType recordType;

    private final int maxDuration;

    private final IAudioRecordCallback callback;

    private final Handler handler = new Handler();

    private final Runnable maxTimeReached = this::onMaxTime;

    private MediaRecorder recorder;

    private File audioFile;

    private long startTime;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext();
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        callback.onRecordReady();
        File dir = new File(context.getCacheDir(), "nim/audio");
        dir.mkdirs();
        audioFile = new File(dir, UUID.randomUUID().toString() + ".aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getPath());
            // MediaRecorder opens (creates) its output on prepare; shadowed recorders write nothing
            audioFile.createNewFile();
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            callback.onRecordFail();
            return;
        }
        startTime = System.currentTimeMillis();
        handler.postDelayed(maxTimeReached, maxDuration * 1000L);
        callback.onRecordStart(audioFile, recordType);
    }

    /**
     * Ends the recording: cancel deletes the file, otherwise onRecordSuccess hands it over.
     */
    public void completeRecord(boolean cancel) {
        if (!isRecording()) {
            return;
        }
        long length = System.currentTimeMillis() - startTime;
        boolean stopped = stop();
        if (cancel) {
            audioFile.delete();
            callback.onRecordCancel();
        } else if (stopped) {
            callback.onRecordSuccess(audioFile, length, recordType);
        } else {
            callback.onRecordFail();
        }
        audioFile = null;
    }

    /**
     * After onRecordReachedMaxTime: hands the file over (isSuccess) with the given length in
     * milliseconds, or drops it.
     */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (audioFile == null) {
            return;
        }
        if (isSuccess) {
            callback.onRecordSuccess(audioFile, duration, recordType);
        } else {
            audioFile.delete();
            callback.onRecordCancel();
        }
        audioFile = null;
    }

    public void destroyAudioRecorder() {
        if (isRecording()) {
            stop();
        }
    }

    public int getCurrentRecordMaxAmplitude() {
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    private void onMaxTime() {
        if (isRecording()) {
            stop();
            callback.onRecordReachedMaxTime(maxDuration * 1000);
        }
    }

    private boolean stop() {
        handler.removeCallbacks(maxTimeReached);
        try {
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
