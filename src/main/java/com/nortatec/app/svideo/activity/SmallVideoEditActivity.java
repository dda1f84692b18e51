package com.nortatec.app.svideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.adapter.MediaFrameAdapter;
import com.nortatec.app.svideo.view.VideoFrameRecyclerView;
import com.nortatec.app.svideo.view.VideoTimeSelectView;
import com.nortatec.media_demo.VideoClipper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑：在前 {@link VideoTimeSelectView#MAX_SELECT_TIME} 内选取片段（帧条 + 选择框），
 * 选取整段时原视频直接进入封面选择，否则先用 VideoClipper 剪出片段。
 * 入参 video_path；下一步打开 SmallVideoCoversActivity（extra path）。
 */
@Route(path = "/svideo/SVideo/Edit")
public class SmallVideoEditActivity extends BaseActivity {

    private String videoPath;
    private long duration;
    private VideoTimeSelectView selectView;
    private MediaFrameAdapter frameAdapter;
    private final List<Bitmap> frames = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_edit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra("video_path");
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        setTitle(R.string.svideo_edit_title);
        setRightInfo(R.string.svideo_edit_next);
        getRightInfoView().setOnClickListener(this::onNextClick);

        VideoFrameRecyclerView frameView = findViewById(R.id.rv_sv_edit_frames);
        frameView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new MediaFrameAdapter(this, frames);
        frameView.setAdapter(frameAdapter);
        selectView = findViewById(R.id.vtsv_sv_edit);

        duration = readDuration();
        // After the select view's own first-layout setup, which sets the full maximum.
        selectView.post(() -> {
            selectView.setSelectMaxTime(Math.min(duration, VideoTimeSelectView.MAX_SELECT_TIME));
            frameAdapter.setItemWidth(selectView.getFrameWidth());
            ThreadPoolManager.getInstance().execute(this::extractFrames);
        });
    }

    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FRAME_COUNT frames spread over the selectable span.
     */
    private void extractFrames() {
        long span = Math.min(duration, VideoTimeSelectView.MAX_SELECT_TIME);
        List<Bitmap> extracted = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            for (int i = 0; i < VideoTimeSelectView.FRAME_COUNT; i++) {
                long timeUs = span * 1000 * i / VideoTimeSelectView.FRAME_COUNT;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    extracted.add(frame);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        runOnUiThread(() -> {
            frames.clear();
            frames.addAll(extracted);
            frameAdapter.notifyDataSetChanged();
        });
    }

    private void onNextClick(View view) {
        Pair<Long, Long> times = selectView.getSelectTimes();
        long start = times.first;
        long end = Math.min(times.second, duration);
        if (start <= 0 && end >= duration) {
            openCovers(videoPath);
            return;
        }
        VideoClipper clipper = new VideoClipper(videoPath, StorageUtils.getVideoDirectory(), start * 1000, (end - start) * 1000);
        clipper.setListener(new VideoClipper.ClipListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long cal, long total) {
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> {
                    hideLoading();
                    ToastUtil.showShort(SmallVideoEditActivity.this, e.getMessage());
                });
            }

            @Override
            public void onComplete(String url, int w, int h, int r, long d) {
                runOnUiThread(() -> {
                    hideLoading();
                    openCovers(url);
                });
            }
        });
        showLoadingMessage(getString(R.string.svideo_edit_clipping));
        ThreadPoolManager.getInstance().execute(clipper);
    }

    private void openCovers(String path) {
        Intent intent = new Intent(this, SmallVideoCoversActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

}
