package com.nortatec.app.imagepicker.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件所在的分组专辑(文件夹).
 */
public class MediaFolder {

    private String name;
    private List<MediaFile> files = new ArrayList<>();

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The cover: the path of the folder's first file, or null when it is empty.
     */
    public String getPath() {
        return files.isEmpty() ? null : files.get(0).getPath();
    }

    public List<MediaFile> getFiles() {
        return files;
    }
}
