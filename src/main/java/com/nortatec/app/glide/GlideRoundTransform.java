/*
 * Glide bitmap transformation that hands each bitmap to Glide's circle crop at the requested
 * output size.
 */
package com.nortatec.app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 把图片裁剪为圆形
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.nortatec.app.glide.GlideRoundTransform";

    public GlideRoundTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // All instances are equal, and hashCode and the disk cache key use one fixed ID, so Glide
        // treats every instance as the same transformation when caching in memory and on disk.
        return o instanceof GlideRoundTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // These key bytes must change whenever the output changes, or cached circles would be
        // reused.
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
