/*
 * Adds rows to the MediaStore for saved images and videos, and asks the media scanner to index
 * files. On older releases insertVideo writes the file path directly. From Android 10 on, it
 * inserts a pending row, moves the file to the path the provider assigns, then clears the pending
 * flag.
 */
package com.nortatec.app.svideo.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreUtils {
    private static final String TAG     = "MediaDAO";
    /**
     * Records filePath with an image/jpeg MIME type whatever the file's actual format; the
     * returned Uri is null if the insert fails.
     */
    public static  Uri insertImage(Context context, String filePath, String title, String description) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);

        ContentResolver contentResolver = context.getContentResolver();
        Uri url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return url;
    }
    public static Uri insertVideo(
            Context context, String filePath, String title, String description, long duration, long sized, int width, int height) {

        ContentValues values = new ContentValues(8);
        values.put(MediaStore.Video.VideoColumns.TITLE, title);
        values.put(MediaStore.Video.VideoColumns.DESCRIPTION, description);
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        File file = new File(filePath);
        // Build.VERSION_CODES.Q is Android 10, where scoped storage applies.
        boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (scoped) {
            // Scoped storage: _data is the provider's. A pending row in the file's folder names the
            // path it gives the file (below); the file moves there and the row is published.
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
            // Relativizes the parent folder against the external storage root. With root
            // /storage/emulated/0 and file /storage/emulated/0/DCIM/App/a.mp4, this gives
            // DCIM/App/.
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH,
                    Environment.getExternalStorageDirectory().toURI().relativize(file.getParentFile().toURI()).getPath());
            values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
        } else {
            values.put(MediaStore.Video.VideoColumns.DATA, filePath);
        }
        values.put(MediaStore.Video.VideoColumns.SIZE, sized);
        values.put(MediaStore.Video.VideoColumns.WIDTH, width);
        values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);

        ContentResolver contentResolver = context.getContentResolver();
        Uri url = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (scoped && url != null) {
            // The DATA column of the new row holds the path the provider assigned, which is read
            // here as the rename target.
            try (Cursor cursor = contentResolver.query(url, new String[]{MediaStore.Video.VideoColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    file.renameTo(new File(cursor.getString(0)));
                }
            }
            // Clearing values leaves an update that only sets IS_PENDING to 0, which makes the row
            // visible to other apps.
            values.clear();
            values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
            contentResolver.update(url, values, null, null);
        }

        return url;
    }
    /**
     * Delegates to MediaScannerConnection; the listener may be null when no completion callback is
     * wanted.
     */
    public static void scanFiles(Context context, String[] filePaths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener onScanCompletedListener){
        MediaScannerConnection.scanFile(context, filePaths, mimeTypes, onScanCompletedListener);
    }

}
