/*
 * Lists the .mp4 drafts in the app's video directory as a four-column grid of square thumbnails,
 * and shows the free space of that directory in the title bar. On create the grid is set up and a
 * pooled background scan starts. The scan first has the main thread clear the list, then posts one
 * message per usable draft, and onMessage applies these changes to the list and adapter. Tapping a
 * draft of at least one second opens the preview for a result: a returned "delete" path removes
 * that item, while any other OK result rescans. The scan and onDestroy share the metadata
 * retriever under the activity's monitor; onDestroy releases it and sets it to null, which ends a
 * running scan at its next check.
 */
package com.nortatec.app.svideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.recyclerview.layoutmanager.WrapContentGridLayoutManager;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.adapter.DraftAdapter;
import com.nortatec.app.svideo.bean.VideoDraftInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Future;

@Route(path = "/svideo/SVideo/Drafts")
public class SmallVideoDraftsActivity extends BaseActivity {
    private DraftAdapter adapter;
    /**
     * Changed only on the main thread, in onMessage and onActivityResult; the background scan
     * never touches it and sends messages instead.
     */
    private List<VideoDraftInfo> drafts = new ArrayList<>();
    /**
     * Created lazily by the scan thread and set to null by onDestroy; each use on the scan thread
     * is wrapped in synchronized(this) together with a null check.
     */
    private MediaMetadataRetriever retriever;
    /**
     * Width of one grid cell in pixels, also used as the side of each square thumbnail.
     */
    private float itemWidth;
    private Future<?> loadTask;
    private RecyclerView recyclerView;
    private static final int REQUEST_CODE_PREVIEW = 100;
    private static final int MSG_ITEM_INSERTED = 101;
    private static final int MSG_DATA_SET_CHANGED = 102;
    private String draftDir;
    private class Mp4Filter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return isMp4Name(name);
        }

        /**
         * The match ignores case and needs no dot, so "a.MP4" and "clipmp4" are both accepted.
         */
        boolean isMp4Name(String name) {
            return name.toLowerCase().endsWith("mp4");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_drafts;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.svideo_drafts_title);
        draftDir = StorageUtils.getVideoDirectory();
        String fileSize = Formatter.formatFileSize(this, StorageUtils.getAvailableBytes(draftDir));
        getRightInfoView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        setRightInfo("剩余\n" + fileSize);
        initViews();
        // The scan is only submitted here; it skips zero-length files itself, so it does not
        // depend on deleteEmptyFiles below running first.
        loadDrafts();
        deleteEmptyFiles(draftDir);
        clearCacheFiles();
    }

    private void initViews() {
        int margin = DimenUtils.dp2px(this, 6.0f);
        // Four cells share the screen width minus five margins (two outer, three between). With
        // widthPixels 1080 and a margin of 18 px, each cell is (1080 - 90) / 4 = 247.5 px.
        itemWidth = (getResources().getDisplayMetrics().widthPixels - margin * 5) / 4.0f;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (adapter == null) {
            adapter = new DraftAdapter(drafts, itemWidth);
            recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 4));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getLayoutManager() == null) {
                        return;
                    }
                    int itemPosition = parent.getChildAdapterPosition(view);
                    int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                    int column = itemPosition % spanCount;
                    // Offsets spread the gaps so the outer edges get a full margin and
                    // neighbouring cells together make one margin. With margin 6 and four spans,
                    // column 0 gets left 6 and right 1, column 1 gets left 5 and right 3, and
                    // column 3 gets left 2 and right 6.
                    outRect.left = margin - margin * column / spanCount;
                    outRect.right = (column + 1) * margin / spanCount;
                    // Only the first row gets a top margin; every row gets a bottom margin, so
                    // rows are separated by exactly one margin.
                    if (itemPosition < spanCount) {
                        outRect.top = margin;
                    }
                    outRect.bottom = margin;
                }
            });
            adapter.setListener(new DraftAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int p) {
                    VideoDraftInfo info = drafts.get(p);
                    // The scan already drops drafts under one second, so this threshold matches it
                    // and covers any item that still falls below it.
                    if (info.getDuration() < 1000L) {
                        DialogHelper.showMessage(SmallVideoDraftsActivity.this, "当前选择视频时长过短，视频时长最少为1秒！");
                        return;
                    }
                    Intent intent = new Intent(SmallVideoDraftsActivity.this, SmallVideoPreviewActivity.class);
                    intent.putExtra("path", info.getPath());
                    // The preview's answer is handled in onActivityResult under this request code.
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                }
            });
        }
    }

    private void loadDrafts() {
        loadTask = ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The main thread clears the list and tells the adapter before scanning, so a
                // reload never shows entries from the previous scan.
                getMessageHandler().obtainMessage(MSG_DATA_SET_CHANGED).sendToTarget();
                File draftFolder = new File(draftDir);
                if (!draftFolder.exists() || !draftFolder.isDirectory()) {
                    return;
                }
                File[] array = draftFolder.listFiles(new Mp4Filter());
                List<File> files = Arrays.asList(array);
                Collections.sort(files, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByLastModified((File) o1, (File) o2);
                    }

                    public int compareByLastModified(File f1, File f2) {
                        // Compares the millisecond timestamps as decimal strings; for timestamps
                        // with the same number of digits this is numeric order, so the oldest file
                        // comes first.
                        return String.valueOf(f1.lastModified()).compareTo(String.valueOf(f2.lastModified()));
                    }
                });
                if (retriever == null) {
                    retriever = new MediaMetadataRetriever();
                }
                for (File file : files) {
                    VideoDraftInfo videoDraft = new VideoDraftInfo();
                    videoDraft.setPath(file.getAbsolutePath());
                    // Empty files are skipped without being probed; deleteEmptyFiles on the main
                    // thread removes them from disk.
                    if (file.length() == 0L) {
                        continue;
                    }
                    String time;
                    // The lock covers only the retriever calls, so onDestroy cannot release it
                    // mid-call; a null retriever means the activity was destroyed and the scan
                    // ends.
                    synchronized (SmallVideoDraftsActivity.this) {
                        if (retriever == null) {
                            return;
                        }
                        try {
                            retriever.setDataSource(videoDraft.getPath());
                        } catch (RuntimeException e) {
                            continue;
                        }
                        time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    }
                    long duration = 0L;
                    try {
                        duration = Long.parseLong(time);
                    } catch (Exception e) {
                        // unreadable duration stays 0, so the file is treated as too short
                    }
                    // Drafts under one second are removed from disk on the pool rather than shown,
                    // so they do not reappear on the next scan.
                    if (duration < 1000L) {
                        deleteDraftFile(videoDraft.getPath());
                        continue;
                    }
                    Bitmap bitmap;
                    synchronized (SmallVideoDraftsActivity.this) {
                        if (retriever == null) {
                            return;
                        }
                        bitmap = retriever.getFrameAtTime();
                    }
                    // For a cell of 247.5 px the thumbnail is a centred 248 x 248 crop;
                    // OPTIONS_RECYCLE_INPUT recycles the full frame once it is scaled.
                    int size = Math.round(itemWidth);
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    videoDraft.setBitmap(bitmap);
                    videoDraft.setDuration(duration);
                    // One insert message per draft, so the grid fills as files are read. The
                    // handler appends the new item, so it is last in the list.
                    getMessageHandler().obtainMessage(MSG_ITEM_INSERTED, videoDraft).sendToTarget();
                }
            }
        });
    }

    private void clearCacheFiles() {
        // Uses execute with no Future kept, so onDestroy does not cancel this cleanup.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File logDir = new File(StorageUtils.getLogDirectory());
                if (!logDir.exists() || !logDir.isDirectory()) {
                    return;
                }
                File file = null;
                // Only regular files directly inside the log directory are deleted; subdirectories
                // and their contents stay.
                for (String filename : logDir.list()) {
                    file = new File(logDir, filename);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and removes zero-length regular files, while the
     * scan runs in parallel on the pool.
     */
    private void deleteEmptyFiles(String emptyFileDir) {
        File folder = new File(emptyFileDir);
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        File file = null;
        for (String filename : folder.list()) {
            file = new File(folder, filename);
            if (file.exists() && file.isFile() && file.length() == 0L) {
                file.delete();
            }
        }
    }

    /**
     * Deletes on the pool; an empty path or a path that is not a regular file does nothing.
     */
    private void deleteDraftFile(final String path) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg.what == MSG_ITEM_INSERTED) {
            drafts.add((VideoDraftInfo) msg.obj);
            if (adapter != null) {
                // Position size - 1 holds because the item was just appended.
                adapter.notifyItemInserted(drafts.size() - 1);
            }
        } else if (msg.what == MSG_DATA_SET_CHANGED) {
            drafts.clear();
            if (adapter != null) {
                // Sent at the start of every scan, so a rescan after returning from the preview
                // starts from an empty grid.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK, including a cancelled preview, change nothing and cause no
        // rescan.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PREVIEW) {
            // Without a "delete" extra the preview may have changed files, so the whole directory
            // is scanned again.
            if (data == null || !data.hasExtra("delete")) {
                loadDrafts();
                return;
            }
            String deletePath = data.getStringExtra("delete");
            int pos = -1;
            // Only the first item whose path equals the returned one is removed; an empty or
            // unknown path leaves the list as it is.
            if (!TextUtils.isEmpty(deletePath)) {
                for (int i = 0; i < drafts.size(); i++) {
                    if (drafts.get(i).getPath().equals(deletePath)) {
                        pos = i;
                        break;
                    }
                }
            }
            if (pos >= 0) {
                drafts.remove(pos);
                adapter.notifyItemRemoved(pos);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling interrupts the pool thread, but the scan loop does not check for
            // interruption; it stops when it next finds the retriever null.
            loadTask.cancel(true);
            loadTask = null;
        }
        // Same monitor the scan holds around retriever calls, so release waits until any current
        // call by the scan thread has finished.
        synchronized (this) {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                retriever = null;
            }
        }
    }
}
