/*
 * Holds one MediaStore row for the picker; ImagePickerActivity builds these, sorts them by
 * dateAdded and groups them by the parent directory of path.
 */
package com.nortatec.app.imagepicker.data;

/**
 * 媒体库中的一个图片或视频文件.
 */
public class MediaFile {

    private String name;
    private String path;
    /**
     * Read from MediaStore's DATE_ADDED column; the picker orders files newest first by it.
     */
    private long dateAdded;
    /**
     * Play time in milliseconds; 0 for images.
     */
    private long duration;

    public MediaFile(String name, String path, long dateAdded, long duration) {
        this.name = name;
        this.path = path;
        this.dateAdded = dateAdded;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDuration() {
        return duration;
    }
}
