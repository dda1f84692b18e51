/*
 * Supplies a view pager with one preview page per media item, choosing a video or image fragment
 * for each, and has every page rebuilt when the data set changes.
 */
package com.nortatec.app.commonapp.watchmeida.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortatec.app.commonapp.watchmeida.data.FeedbackMediaInfo;
import com.nortatec.app.commonapp.watchmeida.preview.ImagePreviewFragment;
import com.nortatec.app.commonapp.watchmeida.preview.VideoPreviewFragment;

import java.util.List;

public class FeedbackPagerAdapter extends FragmentStatePagerAdapter {

    private List<FeedbackMediaInfo> mediaList = null;

    public FeedbackPagerAdapter(@NonNull FragmentManager fm, @NonNull List<FeedbackMediaInfo> mediaList) {
        // Behavior 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only
        // the visible page is resumed.
        super(fm, 1);
        this.mediaList = mediaList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        FeedbackMediaInfo item = mediaList.get(position);
        // Only a getIsVideo() of 1 gets a video page; any other value shows an image.
        if (item.getIsVideo() == 1) {
            return VideoPreviewFragment.newInstance(item);
        } else {
            return ImagePreviewFragment.newInstance(item);
        }
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged each page is dropped and
        // built again through getItem.
        return -2;
    }
}
