/*
 * Middle layer between the ImagePicker facade and ConfigManager: each setter writes one option
 * into the ConfigManager singleton and returns this lazily created singleton for chaining. start
 * then opens ImagePickerActivity for a result. The intent carries no extras, so every option must
 * already be in ConfigManager before start is called. Options stay there between launches until
 * reset.
 */
package com.nortatec.app.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * image picker的入口,负责选择器的初始化以及参数设置和启动.
 */
public class ImagePickerManager {

    private static volatile ImagePickerManager instance;

    private ImagePickerManager() {
    }

    public static ImagePickerManager getInstance() {
        if (instance == null) {
            synchronized (ImagePickerManager.class) {
                if (instance == null) {
                    instance = new ImagePickerManager();
                }
            }
        }
        return instance;
    }

    public ImagePickerManager reset() {
        ConfigManager.getInstance().reset();
        return instance;
    }

    public ImagePickerManager setShowCamera(boolean showCamera) {
        ConfigManager.getInstance().setShowCamera(showCamera);
        return instance;
    }

    public ImagePickerManager setCrop(boolean crop) {
        ConfigManager.getInstance().setCrop(crop);
        return instance;
    }

    public ImagePickerManager setMaxCount(int count) {
        ConfigManager.getInstance().setMaxCount(count);
        return instance;
    }

    public ImagePickerManager setMinSize(int size) {
        // Widens the int size to the long that ConfigManager takes; the value is kept as given, so
        // a negative size is passed on unchanged.
        ConfigManager.getInstance().setMinSize((long) size);
        return instance;
    }

    public ImagePickerManager setColumnCount(int count) {
        ConfigManager.getInstance().setColumnCount(count);
        return instance;
    }

    public ImagePickerManager setMultiMode(boolean multiMode) {
        ConfigManager.getInstance().setMultiMode(multiMode);
        return instance;
    }

    public ImagePickerManager setImageLoader(ImageLoader loader) {
        ConfigManager.getInstance().setImageLoader(loader);
        return instance;
    }

    public ImagePickerManager setSelectedPaths(ArrayList<String> selectedPaths) {
        ConfigManager.getInstance().setSelectedPaths(selectedPaths);
        return instance;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        // The result comes back to the calling activity's onActivityResult under requestCode, so
        // the caller must pick a code it can tell apart from its other requests.
        activity.startActivityForResult(intent, requestCode);
    }

    public static final String EXTRA_DATA = "data";
}
