/*
 * Builds a media picker from MediaStore: onCreate loads image and video rows, sorts them newest
 * first and groups them into albums, then wires a grid, an album list, a full-screen preview panel
 * and a done button. The selection lives in the SelectionStore singleton, seeded from
 * ConfigManager's selected paths. Every change goes through select, which keeps the store, the
 * preview strip and the done count in step. One pager serves both previews, holding either album
 * files or selected path strings. finishWith copies the chosen paths into the result intent and
 * closes the screen.
 */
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.imagepicker.ImagePickerManager;
import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.AlbumAdapter;
import com.nortatec.app.imagepicker.adapter.ImageAdapter;
import com.nortatec.app.imagepicker.adapter.PreviewAdapter;
import com.nortatec.app.imagepicker.adapter.PreviewPagerAdapter;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片/视频选择页. Lists the device's images and videos of at least the minimum size, newest
 * first, by album (the first album holds them all); a tap previews the album from that file (or,
 * in single mode, picks it). Returns RESULT_OK with "data" (ArrayList of paths) and
 * "isSupportOriginal" (the original toggle). Options come from ConfigManager; without a maxCount
 * the column count caps the selection.
 */
public class ImagePickerActivity extends AppCompatActivity implements ImageAdapter.ImageItemListener {

    /**
     * Grid columns are fixed here; ConfigManager's columnCount is only used as the selection cap
     * when no maxCount is set.
     */
    private static final int SPAN_COUNT = 4;

    /**
     * Index 0 is the all-media album, added first by groupFolders; album click indexes refer to
     * this list.
     */
    private final List<MediaFolder> folders = new ArrayList<>();
    /**
     * The list handed to ImageAdapter; showFolder refills this same instance so grid positions map
     * to indexes here.
     */
    private final List<MediaFile> mediaFiles = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private TextView doneView;
    private TextView albumView;
    private CheckBox originalBox;
    private RecyclerView albumList;
    private View previewPanel;
    private ViewPager previewPager;
    private CheckBox previewCheck;
    private PreviewAdapter previewAdapter;
    /**
     * Items of the current preview, either MediaFile (album preview) or String paths (selection
     * preview); null until openPreview first runs.
     */
    private List<?> previewItems;
    /**
     * Most files that may be selected: 1 in single mode, else maxCount, else columnCount; e.g.
     * multi mode with maxCount 0 and the default columns gives 4.
     */
    private int limit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        ConfigManager config = ConfigManager.getInstance();
        // The store gets a copy of the configured paths so earlier picks show ticked; this must
        // run before previewAdapter copies the selection below.
        SelectionStore.getInstance().reset(config.getSelectedPaths());
        limit = !config.isMultiMode() ? 1 : config.getMaxCount() > 0 ? config.getMaxCount() : config.getColumnCount();

        List<MediaFile> files = new ArrayList<>();
        loadMedia(files, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, config.getMinSize());
        loadMedia(files, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, config.getMinSize());
        // Sorting before grouping is what orders the albums by their newest file, since
        // groupFolders keeps first-seen order.
        Collections.sort(files, (a, b) -> Long.compare(b.getDateAdded(), a.getDateAdded()));
        groupFolders(files);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        imageAdapter = new ImageAdapter(this, mediaFiles);
        imageAdapter.setListener(this);
        recyclerView.setAdapter(imageAdapter);

        albumView = findViewById(R.id.tv_album);
        albumList = findViewById(R.id.rv_albums);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        // Each tap on the album title toggles the album list between shown and hidden.
        albumView.setOnClickListener(v -> albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // showFolder needs imageAdapter, albumView and albumList, so it runs only after they are
        // set.
        showFolder(0);

        previewPanel = findViewById(R.id.panel_preview);
        previewPager = findViewById(R.id.view_pager_preview);
        previewCheck = findViewById(R.id.cb_preview_check);
        RecyclerView previewStrip = findViewById(R.id.rv_preview_selected);
        previewStrip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip gets its own copy of the selection; select keeps it in step through addPath
        // and removePath.
        previewAdapter = new PreviewAdapter(new ArrayList<>(SelectionStore.getInstance().getSelectedPaths()), true);
        previewAdapter.setListener((view, position) -> showPreviewPath(previewAdapter.getPath(position)));
        previewStrip.setAdapter(previewAdapter);
        previewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPreviewPage(position);
            }
        });
        previewCheck.setOnClickListener(v -> checkPreviewPage());

        originalBox = findViewById(R.id.cb_original);
        doneView = findViewById(R.id.tv_done);
        // Passes the store's live list; finishWith copies it into the intent.
        doneView.setOnClickListener(v -> finishWith(SelectionStore.getInstance().getSelectedPaths()));
        findViewById(R.id.tv_preview).setOnClickListener(v -> {
            // The preview button does nothing while the selection is empty.
            if (SelectionStore.getInstance().getCount() > 0) {
                openPreview(new ArrayList<>(SelectionStore.getInstance().getSelectedPaths()), 0);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        // Shows the starting count, which includes any preselected paths.
        updateDone();
    }

    /**
     * Adds the files of one MediaStore table of at least minSize bytes; a device
     * without the table adds nothing.
     */
    private void loadMedia(List<MediaFile> files, Uri uri, boolean video, long minSize) {
        // Column order matters because the loop reads by index: 0 name, 1 path, 2 date added, 3
        // size, 4 duration (videos only).
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor ends the loop at once; try-with-resources closes a non-null cursor.
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getLong(3) >= minSize) {
                    files.add(new MediaFile(cursor.getString(0), cursor.getString(1), cursor.getLong(2), video ? cursor.getLong(4) : 0));
                }
            }
        } catch (RuntimeException e) {
            // On a failing query or read, rows already added stay in the list and the picker still
            // opens.
            e.printStackTrace();
        }
    }

    /**
     * The first album holds every file; the others are the files' folders, in order of their
     * newest file.
     */
    private void groupFolders(List<MediaFile> files) {
        MediaFolder all = new MediaFolder(getString(R.string.image_picker_all_media));
        all.getFiles().addAll(files);
        folders.add(all);
        Map<String, MediaFolder> byDirectory = new LinkedHashMap<>();
        for (MediaFile file : files) {
            // Albums are keyed by the parent directory's name alone, so same-named directories in
            // different places share one album; a path with no parent goes under an empty name.
            File parent = new File(file.getPath()).getParentFile();
            String name = parent == null ? "" : parent.getName();
            MediaFolder folder = byDirectory.get(name);
            if (folder == null) {
                folder = new MediaFolder(name);
                byDirectory.put(name, folder);
            }
            folder.getFiles().add(file);
        }
        // The directory albums follow the all-media album in the LinkedHashMap's insertion order.
        folders.addAll(byDirectory.values());
    }

    private void showFolder(int position) {
        MediaFolder folder = folders.get(position);
        // mediaFiles is refilled rather than replaced because ImageAdapter holds this instance.
        mediaFiles.clear();
        mediaFiles.addAll(folder.getFiles());
        imageAdapter.notifyDataSetChanged();
        albumView.setText(folder.getName());
        // A new AlbumAdapter, given the current album's name, is made on every switch; its click
        // hides the list and calls showFolder again.
        AlbumAdapter albumAdapter = new AlbumAdapter(this, folders, folder.getName());
        albumAdapter.setListener((view, index) -> {
            albumList.setVisibility(View.GONE);
            showFolder(index);
        });
        albumList.setAdapter(albumAdapter);
    }

    @Override
    public boolean onCheckChanged(@NonNull CheckBox view, int position) {
        // Returns false when the limit blocks the tick, after select has unticked the box.
        return select(mediaFiles.get(position).getPath(), view);
    }

    /**
     * Adds or removes path as the box now shows; a selection past the limit unticks the box.
     */
    private boolean select(String path, CheckBox box) {
        SelectionStore store = SelectionStore.getInstance();
        // The box has already toggled, so checked means the user is adding path.
        if (box.isChecked()) {
            // E.g. limit 9 with 9 selected: the new tick is undone and a toast shows the limit.
            if (store.getCount() >= limit) {
                box.setChecked(false);
                Toast.makeText(this, getString(R.string.image_picker_limit, limit), Toast.LENGTH_SHORT).show();
                return false;
            }
            store.add(path);
            previewAdapter.addPath(path);
        } else {
            store.remove(path);
            previewAdapter.removePath(path);
        }
        // Reached only when the selection actually changed.
        updateDone();
        return true;
    }

    /**
     * A tap previews the album from that file; in single mode it picks just that file.
     */
    @Override
    public void onItemClick(@NonNull View view, int position) {
        // Single mode skips preview and selection and returns the tapped file alone.
        if (!ConfigManager.getInstance().isMultiMode()) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(mediaFiles.get(position).getPath());
            finishWith(paths);
            return;
        }
        // A copy is previewed, so switching albums later does not change the pager's items.
        openPreview(new ArrayList<>(mediaFiles), position);
    }

    private void openPreview(List<?> items, int position) {
        // Set before anything reads a page, since previewPath indexes this list.
        previewItems = items;
        previewPager.setAdapter(new PreviewPagerAdapter(getSupportFragmentManager(), items));
        previewPager.setCurrentItem(position, false);
        previewPanel.setVisibility(View.VISIBLE);
        // Called directly rather than waiting on the page listener, so the check box and strip
        // match the opening page.
        showPreviewPage(position);
    }

    private String previewPath(int position) {
        Object item = previewItems.get(position);
        // Album previews hold MediaFile items and selection previews hold String paths.
        return item instanceof MediaFile ? ((MediaFile) item).getPath() : (String) item;
    }

    private void showPreviewPage(int position) {
        String path = previewPath(position);
        // The check box mirrors the store for the page shown.
        previewCheck.setChecked(SelectionStore.getInstance().isSelected(path));
        previewAdapter.selectPath(path);
    }

    /**
     * A tap on a strip thumbnail turns the pager to that file, if it is being previewed.
     */
    private void showPreviewPath(String path) {
        // Compares path with each item's path, whichever of the two item types the preview holds.
        for (int i = 0; i < previewItems.size(); i++) {
            if (previewPath(i).equals(path)) {
                previewPager.setCurrentItem(i);
                return;
            }
        }
    }

    private void checkPreviewPage() {
        // The click listener runs after the box toggles itself, so select sees the new state and
        // may untick it again at the limit.
        select(previewPath(previewPager.getCurrentItem()), previewCheck);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview; the grid is refreshed so ticks changed in the preview
        // show there.
        if (previewPanel.getVisibility() == View.VISIBLE) {
            previewPanel.setVisibility(View.GONE);
            imageAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    private void updateDone() {
        // The string resource takes the count and the limit as its two arguments.
        doneView.setText(getString(R.string.image_picker_done, SelectionStore.getInstance().getCount(), limit));
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        // A copy, so the result does not share the store's live list.
        data.putStringArrayListExtra(ImagePickerManager.EXTRA_DATA, new ArrayList<>(paths));
        // A literal key, unlike the paths extra, which uses ImagePickerManager's constant.
        data.putExtra("isSupportOriginal", originalBox.isChecked());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
