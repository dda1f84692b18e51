/*
 * Implements the picker's image loading with Glide: thumbnails and previews use the same request,
 * bound to the target view's lifecycle, and cache clearing drops Glide's in-memory cache.
 */
package com.nortatec.app.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortatec.app.imagepicker.utils.ImageLoader;

/**
 * 使用Glide加载图片.
 */
class ImagePickerImageLoader implements ImageLoader {
    @Override
    public void loadImage(ImageView image, String path) {
        Glide.with(image).load(path).into(image);
    }

    @Override
    public void loadPreviewImage(ImageView image, String path) {
        Glide.with(image).load(path).into(image);
    }

    @Override
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }
}
