/*
 * Holds the picker's options in one process-wide instance, which callers fill before opening
 * ImagePickerActivity and the activity reads in onCreate. reset returns every option except the
 * image loader to its default, so each launch can start from known values.
 */
package com.nortatec.app.imagepicker.manager;

import com.nortatec.app.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 图片选择器的配置,进程内共享,直到reset.
 */
public class ConfigManager {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final ConfigManager instance = new ConfigManager();

    private boolean showCamera;
    private boolean crop;
    /**
     * 0 means no limit of its own; ImagePickerActivity then caps the selection at columnCount.
     */
    private int maxCount;
    private long minSize;
    /**
     * Default 4; the activity uses it as the selection cap when maxCount is 0.
     */
    private int columnCount = 4;
    /**
     * False means a limit of 1, and a tap finishes with that one file.
     */
    private boolean multiMode = true;
    private ImageLoader imageLoader;
    /**
     * Null means no preselection; SelectionStore.reset copies it, so later edits to this list do
     * not reach the picker.
     */
    private ArrayList<String> selectedPaths;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Back to the defaults; the image loader is kept.
     */
    public void reset() {
        showCamera = false;
        crop = false;
        maxCount = 0;
        minSize = 0;
        columnCount = 4;
        multiMode = true;
        selectedPaths = null;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Files smaller than this many bytes are not offered.
     */
    public long getMinSize() {
        return minSize;
    }

    public void setMinSize(long minSize) {
        this.minSize = minSize;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }
}
