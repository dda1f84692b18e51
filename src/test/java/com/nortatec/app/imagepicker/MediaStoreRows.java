package com.nortatec.app.imagepicker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media library for the tests: files written under a folder and their MediaStore
 * rows, answered by a provider registered under the "media" authority as the system's is.
 */
public final class MediaStoreRows {

    private static final List<Map<String, Object>> IMAGES = new ArrayList<>();
    private static final List<Map<String, Object>> VIDEOS = new ArrayList<>();

    private MediaStoreRows() {
    }

    /** Empties the library and registers its provider. */
    public static void reset() {
        IMAGES.clear();
        VIDEOS.clear();
        Robolectric.setupContentProvider(Provider.class, "media");
    }

    /**
     * Writes a 400×300 picture (JPEG data under the given name, padded to size bytes) and adds its
     * row.
     */
    public static String addImage(File folder, String name, int size, long dateAdded) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (file.length() < size) {
                out.write(new byte[(int) (size - file.length())]);
            }
        }
        IMAGES.add(row(file, dateAdded, 0));
        return file.getPath();
    }

    /** Writes a video file of size bytes lasting durationMs and adds its row. */
    public static String addVideo(File folder, String name, int size, long durationMs, long dateAdded) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        VIDEOS.add(row(file, dateAdded, durationMs));
        return file.getPath();
    }

    private static Map<String, Object> row(File file, long dateAdded, long duration) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.Video.Media.DURATION, duration);
        return row;
    }

    /** Answers queries of the images and videos tables with the columns asked for. */
    public static class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : uri.getPath().contains("/video/") ? VIDEOS : IMAGES) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
