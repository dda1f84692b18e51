// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

/**
 * An attachment held in a file: the local copy (path) and the copy the store keeps (url).
 */
public class FileAttachment implements MsgAttachment {

    private String path;

    private String url;

    private String extension;

    private String thumbPath;

    /**
     * The local file, or null while it is not on disk (not downloaded yet or cleared).
     */
    public String getPath() {
        return path != null && new File(path).exists() ? path : null;
    }

    public void setPath(String path) {
        this.path = path;
        String name = path == null ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && extension == null) {
            extension = name.substring(dot + 1).toLowerCase();
        }
    }

    /**
     * The downloaded thumbnail, else the local file.
     */
    public String getThumbPath() {
        return thumbPath != null && new File(thumbPath).exists() ? thumbPath : getPath();
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * The file name extension without the dot, e.g. "gif".
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Where the store keeps the file; downloading copies it to the local path.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
