/*
 * Keeps the current picks in one process-wide list, in the order they were made;
 * ImagePickerActivity seeds it through reset, then adds and removes paths as boxes change.
 */
package com.nortatec.app.imagepicker.manager;

import java.util.ArrayList;

/**
 * 当前选中的媒体路径,按选择顺序保存.
 */
public class SelectionStore {

    private static final SelectionStore instance = new SelectionStore();

    /**
     * reset replaces this list rather than clearing it.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private SelectionStore() {
    }

    public static SelectionStore getInstance() {
        return instance;
    }

    public boolean isSelected(String path) {
        return selectedPaths.contains(path);
    }

    public void add(String path) {
        // A duplicate add leaves the list and its count unchanged.
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    public void remove(String path) {
        selectedPaths.remove(path);
    }

    public int getCount() {
        return selectedPaths.size();
    }

    /**
     * Replaces the selection with a copy of paths; null clears it.
     */
    public void reset(ArrayList<String> paths) {
        selectedPaths = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
    }

    public ArrayList<String> getSelectedPaths() {
        // Returns the live list; the activity copies it before handing it on.
        return selectedPaths;
    }
}
