package com.nortatec.app.message.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files into sampled bitmaps.
 */
public class BitmapDecoder {

    /**
     * Returns the file decoded at 1/sampleSize of its size, or null when it cannot be decoded.
     */
    public static Bitmap decode(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
