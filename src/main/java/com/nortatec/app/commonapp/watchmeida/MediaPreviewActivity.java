/*
 * Reads the media list from the intent and finishes at once when it is missing or empty. Otherwise
 * it gives the list to a FeedbackPagerAdapter on the ViewPager and jumps to the start index. The
 * activity implements MediaClickListener itself, so its own onPlayingChanged decides when it
 * closes.
 */
package com.nortatec.app.commonapp.watchmeida;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.watchmeida.adapter.FeedbackPagerAdapter;
import com.nortatec.app.commonapp.watchmeida.data.FeedbackMediaInfo;
import com.nortatec.app.commonapp.watchmeida.listener.MediaClickListener;

import java.util.List;

/**
 * Full-screen preview of images and videos (route "/common/Media/Preview"): pages the
 * MEDIA_INFO_DATA list (FeedbackMediaInfo) from INIT_PREVIEW_POSITION. A tap on an image or on a
 * video's cover (onPlayingChanged(false)) closes it.
 */
@Route(path = "/common/Media/Preview")
public class MediaPreviewActivity extends BaseActivity implements MediaClickListener {

    /**
     * Keys callers put into the intent; the list must be Serializable because it is read back with
     * getSerializableExtra.
     */
    public static final String EXTRA_MEDIA_INFO_DATA = "MEDIA_INFO_DATA";
    public static final String EXTRA_INIT_PREVIEW_POSITION = "INIT_PREVIEW_POSITION";

    private ViewPager viewPager;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked, so a list of another element type passes here and only fails
        // where its elements are used.
        List<FeedbackMediaInfo> mediaList =
                (List<FeedbackMediaInfo>) getIntent().getSerializableExtra(EXTRA_MEDIA_INFO_DATA);
        // Returning right after finish skips findViewById and the adapter setup, so the pager is
        // never touched for an empty list.
        if (mediaList == null || mediaList.isEmpty()) {
            finish();
            return;
        }
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FeedbackPagerAdapter(getSupportFragmentManager(), mediaList));
        // The index defaults to 0 when the extra is absent, ViewPager clamps a value past either
        // end to the first or last page, and false switches without animation.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_INIT_PREVIEW_POSITION, 0), false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_preview;
    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }

    @Override
    public void onPlayingChanged(boolean isPlay) {
        // Only false acts; true leaves the preview open.
        if (!isPlay) {
            finish();
        }
    }
}
