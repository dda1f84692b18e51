package com.nortatec.app.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.ImagePickerManager;
import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.ImageAdapter;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片/视频选择页. Lists the device's images and videos, newest first, and returns the chosen
 * paths as RESULT_OK with "data" (ArrayList of paths) and "isSupportOriginal" (false). Options
 * come from ConfigManager; without a maxCount the column count caps the selection.
 */
public class ImagePickerActivity extends AppCompatActivity implements ImageAdapter.ImageItemListener {

    private static final int SPAN_COUNT = 4;

    private List<MediaFile> mediaFiles = new ArrayList<>();
    private TextView doneView;
    private int limit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        ConfigManager config = ConfigManager.getInstance();
        SelectionStore.getInstance().reset(config.getSelectedPaths());
        limit = !config.isMultiMode() ? 1 : config.getMaxCount() > 0 ? config.getMaxCount() : config.getColumnCount();

        loadMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        loadMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        Collections.sort(mediaFiles, (a, b) -> Long.compare(b.getDateAdded(), a.getDateAdded()));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        ImageAdapter adapter = new ImageAdapter(this, mediaFiles);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        doneView = findViewById(R.id.tv_done);
        doneView.setOnClickListener(v -> finishWith(SelectionStore.getInstance().getSelectedPaths()));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        updateDone();
    }

    /**
     * Adds the files of one MediaStore table; a device without the table adds nothing.
     */
    private void loadMedia(Uri uri, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                mediaFiles.add(new MediaFile(cursor.getString(0), cursor.getString(1), cursor.getLong(2), video ? cursor.getLong(3) : 0));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCheckChanged(@NonNull CheckBox view, int position) {
        String path = mediaFiles.get(position).getPath();
        SelectionStore store = SelectionStore.getInstance();
        if (view.isChecked()) {
            if (store.getCount() >= limit) {
                view.setChecked(false);
                Toast.makeText(this, "最多选择" + limit + "个", Toast.LENGTH_SHORT).show();
                return false;
            }
            store.add(path);
        } else {
            store.remove(path);
        }
        updateDone();
        return true;
    }

    /**
     * A tap on a picture picks just that file.
     */
    @Override
    public void onItemClick(@NonNull View view, int position) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(mediaFiles.get(position).getPath());
        finishWith(paths);
    }

    private void updateDone() {
        doneView.setText("完成(" + SelectionStore.getInstance().getCount() + "/" + limit + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImagePickerManager.EXTRA_DATA, new ArrayList<>(paths));
        data.putExtra("isSupportOriginal", false);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
