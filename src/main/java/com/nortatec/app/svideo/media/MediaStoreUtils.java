package com.nortatec.app.svideo.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Thin wrappers over ContentResolver insert and MediaScannerConnection.
 */
public class MediaStoreUtils {
    private static final String TAG     = "MediaDAO";
    public static  Uri insertImage(Context context, String filePath, String title, String description) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // DATA holds the file path. The row is always tagged image/jpeg.
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);

        ContentResolver contentResolver = context.getContentResolver();
        Uri url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return url;
    }
    public static Uri insertVideo(
            Context context, String filePath, String title, String description, long duration, long sized, int width, int height) {

        // The capacity of 8 matches the eight columns put below.
        ContentValues values = new ContentValues(8);
        values.put(MediaStore.Video.VideoColumns.TITLE, title);
        values.put(MediaStore.Video.VideoColumns.DESCRIPTION, description);
        // Always tagged video/mp4, whatever the file holds.
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATA,filePath);
        values.put(MediaStore.Video.VideoColumns.SIZE, sized);
        values.put(MediaStore.Video.VideoColumns.WIDTH, width);
        values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);

        ContentResolver contentResolver = context.getContentResolver();
        // insert may return null if the provider rejects the row, and that null is returned as is.
        Uri url = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        return url;
    }
    public static void scanFiles(Context context, String[] filePaths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener onScanCompletedListener){
        // The scan is asynchronous. The listener may be null when no completion notice is needed.
        MediaScannerConnection.scanFile(context, filePaths, mimeTypes, onScanCompletedListener);
    }

}
