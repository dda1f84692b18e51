/*
 * Registers photo and video files with the Android media store so that galleries can list them.
 * insertVideo and insertImage each build a ContentValues row and hand it to the shared insert
 * helper, which swallows runtime failures. scanFile instead asks the media scanner to read the
 * files itself.
 */
package com.nortatec.app.message.media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * Adds captured photos and videos to the media store.
 */
public class MediaSaver {

    public static void insertVideo(Context context, String path, String displayName, String description,
                                   long size, long durationMs, int width, int height) {
        ContentValues values = new ContentValues();
        // The row points at the file by its absolute path.
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.DESCRIPTION, description);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        // The MIME type is fixed, so every video is recorded as MP4 whatever its real container.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The media store counts DATE_ADDED in seconds, hence the division; e.g. 12345678 ms
        // becomes 12345.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void insertImage(Context context, String path, String displayName, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        // Fixed to JPEG for every image.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                MediaScannerConnection.OnScanCompletedListener callback) {
        // The scanner reads each file's own metadata, and the callback is invoked as each path
        // finishes scanning.
        MediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
    }

    private static void insert(Context context, android.net.Uri uri, ContentValues values) {
        try {
            context.getContentResolver().insert(uri, values);
        } catch (RuntimeException e) {
            // The media store may refuse the row (storage permission, missing volume); the file
            // itself stays where it is.
        }
    }
}
