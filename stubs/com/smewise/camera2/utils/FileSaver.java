// Stands in for the app's fork of the smewise camera2 library (com.smewise.camera2), which no
// registry serves. Saving does its real work: the file is entered in the MediaStore.
package com.smewise.camera2.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Enters saved media files in the MediaStore on a worker thread and reports the result through
 * the handler's thread.
 */
public class FileSaver {

    /**
     * Told once per save.
     */
    public interface FileListener {
        default void onFileSaved(Uri uri, String path, @Nullable Bitmap thumbnail) {
            onSaved(uri, path, thumbnail);
        }

        /**
         * Same as onFileSaved, under the name the release page uses.
         */
        default void onSaved(Uri uri, String path, @Nullable Bitmap thumbnail) {
        }

        default void onFileSaveError(String msg) {
            onSaveFailed(msg);
        }

        /**
         * Same as onFileSaveError, under the name the release page uses; by default handed on as
         * onError.
         */
        default void onSaveFailed(String msg) {
            onError(msg);
        }

        /**
         * The failure under the detail page's name.
         */
        default void onError(String msg) {
        }
    }

    private final ContentResolver resolver;
    private final Handler handler;
    private FileListener listener;

    public FileSaver(Context context, Handler handler) {
        this.resolver = context.getContentResolver();
        this.handler = handler;
    }

    public void setFileListener(FileListener listener) {
        this.listener = listener;
    }

    /**
     * Enters the video at path in the MediaStore with its size, rotation and duration; type is
     * the file kind (2, video).
     */
    public void saveVideoFile(int width, int height, int rotation, long duration, String path, int type) {
        new Thread(() -> saveVideo(width, height, rotation, duration, path)).start();
    }

    private void saveVideo(int width, int height, int rotation, long duration, String path) {
        File file = new File(path);
        if (!file.exists()) {
            postError("file not found: " + path);
            return;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now / 1000);
        boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (scoped) {
            // Scoped storage: _data is the provider's; the pending row in the file's folder names
            // the path the file moves to, then the row is published.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.getExternalStorageDirectory().toURI()
                    .relativize(file.getParentFile().toURI()).getPath());
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
        } else {
            values.put(MediaStore.Video.Media.DATA, path);
        }
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.ORIENTATION, rotation);
        values.put(MediaStore.Video.Media.DURATION, duration);
        Uri uri;
        try {
            uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            postError(e.getMessage());
            return;
        }
        if (uri == null) {
            postError("insert video failed: " + path);
            return;
        }
        String saved = path;
        if (scoped) {
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && file.renameTo(new File(cursor.getString(0)))) {
                    saved = cursor.getString(0);
                }
            }
            ContentValues published = new ContentValues();
            published.put(MediaStore.Video.Media.IS_PENDING, 0);
            resolver.update(uri, published, null, null);
        }
        String savedPath = saved;
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(savedPath, MediaStore.Video.Thumbnails.MINI_KIND);
        handler.post(() -> {
            if (listener != null) {
                listener.onFileSaved(uri, savedPath, thumbnail);
            }
        });
    }

    private void postError(String msg) {
        handler.post(() -> {
            if (listener != null) {
                listener.onFileSaveError(msg);
            }
        });
    }
}
