// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.attachment;

/**
 * An audio clip.
 */
public class AudioAttachment extends FileAttachment {

    private long duration;

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
