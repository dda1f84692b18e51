/*
 * Lets the host app supply image loading; ConfigManager holds the instance and
 * PreviewImageFragment calls loadPreviewImage.
 */
package com.nortatec.app.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 选择器使用的图片加载器.
 */
public interface ImageLoader {

    void loadImage(ImageView image, String path);

    void loadPreviewImage(ImageView image, String path);

    void clearMemoryCache(Context context);
}
