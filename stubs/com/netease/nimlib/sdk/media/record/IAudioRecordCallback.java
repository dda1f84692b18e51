// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.media.record;

import java.io.File;

/**
 * Events of an AudioRecorder, on the thread that created it.
 */
public interface IAudioRecordCallback {

    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    /**
     * audioLength is in milliseconds.
     */
    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    /**
     * The maximum length (milliseconds) was reached and recording stopped; the owner ends it with
     * handleEndRecord.
     */
    void onRecordReachedMaxTime(int maxTime);
}
