package com.nortatec.app.message.media;

import android.graphics.BitmapFactory;

/**
 * Works out the sample size that brings an image file down to a target size.
 */
public class ImageSizeCalculator {

    public static int getSampleSize(String path, int width, int height) {
        return getSampleSize(path, true, width, height);
    }

    /**
     * Returns the smallest sample size at which the image fits width x height; powerOfTwo rounds
     * it up to a power of two, as the decoder uses.
     */
    public static int getSampleSize(String path, boolean powerOfTwo, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0 || height <= 0) {
            return 1;
        }
        int sampleSize = (int) Math.ceil(Math.max(options.outWidth / (double) width, options.outHeight / (double) height));
        if (sampleSize <= 1) {
            return 1;
        }
        if (!powerOfTwo) {
            return sampleSize;
        }
        int power = 1;
        while (power < sampleSize) {
            power *= 2;
        }
        return power;
    }
}
