package com.nortatec.app.commonapp.storage;

/**
 * Kinds of cached files, each with its own folder under the cache directory.
 */
public enum StorageType {

    TYPE_SMALL_VIDEO("small_video");

    private final String directoryName;

    StorageType(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getDirectoryName() {
        return directoryName;
    }
}
