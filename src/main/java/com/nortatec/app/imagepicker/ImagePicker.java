/*
 * Public fluent facade for configuring and launching the picker: every setter forwards its value
 * to the ImagePickerManager singleton and returns this same singleton, so calls can be chained.
 * Settings stay in the shared managers across launches until reset is called. start must come
 * last, because it installs the Glide-based loader and then opens the picker screen.
 */
package com.nortatec.app.imagepicker;

import android.app.Activity;

import java.util.ArrayList;

/**
 * image picker的图片选择器配置.
 */
public class ImagePicker {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private  static volatile ImagePicker instance;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public ImagePicker reset() {
        ImagePickerManager.getInstance().reset();
        return instance;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        ImagePickerManager.getInstance().setShowCamera(showCamera);
        return instance;
    }

    public ImagePicker setCrop(boolean crop) {
        ImagePickerManager.getInstance().setCrop(crop);
        return instance;
    }

    public ImagePicker setMaxCount(int count) {
        ImagePickerManager.getInstance().setMaxCount(count);
        return instance;
    }

    public ImagePicker setMinSize(int size) {
        ImagePickerManager.getInstance().setMinSize(size);
        return instance;
    }

    public ImagePicker setColumnCount(int count) {
        ImagePickerManager.getInstance().setColumnCount(count);
        return instance;
    }

    public ImagePicker setMultiMode(boolean multiMode) {
        ImagePickerManager.getInstance().setMultiMode(multiMode);
        return instance;
    }

    public ImagePicker setSelectedPaths(ArrayList<String> selectedPaths) {
        ImagePickerManager.getInstance().setSelectedPaths(selectedPaths);
        return instance;
    }

    /**
     * Always replaces any loader set earlier through ImagePickerManager with a new Glide loader
     * before launching.
     */
    public void start(Activity activity, int requestCode) {
        ImagePickerManager.getInstance().setImageLoader(new ImagePickerImageLoader());
        ImagePickerManager.getInstance().start(activity, requestCode);
    }
}
