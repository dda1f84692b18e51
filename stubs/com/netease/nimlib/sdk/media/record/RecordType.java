// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.media.record;

/**
 * Format of a recording.
 */
public enum RecordType {
    AAC
}
