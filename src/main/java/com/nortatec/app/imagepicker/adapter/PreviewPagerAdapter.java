/*
 * FragmentStatePagerAdapter that turns each item into a preview page. Items may be MediaFile
 * objects or plain path strings. Each path opens as a video fragment when MediaUtils reports a
 * video, and as an image fragment otherwise.
 */
package com.nortatec.app.imagepicker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.fragment.PreviewImageFragment;
import com.nortatec.app.imagepicker.fragment.PreviewVideoFragment;
import com.nortatec.app.imagepicker.utils.MediaUtils;

import java.util.List;

/**
 * 图片与视频预览fragment的ViewPager的adapter.
 */
public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    private List items;

    public PreviewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull List items) {
        // 只恢复当前页面的fragment
        super(fragmentManager, 1);
        this.items = items;
    }

    /**
     * 创建对应位置的预览页面.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        String path = getItemPath(position);
        if (MediaUtils.isVideo(path)) {
            return PreviewVideoFragment.newInstance(path);
        } else {
            return PreviewImageFragment.newInstance(path);
        }
    }

    private String getItemPath(int position) {
        // Any item that is not a MediaFile is cast to String, so the list must hold only these two
        // types.
        Object item = items.get(position);
        String path;
        if (item instanceof MediaFile) {
            path = ((MediaFile) item).getPath();
        } else {
            path = (String) item;
        }
        return path;
    }

    /**
     * 页面数量.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 页面位置总是失效,刷新时重新创建.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged drops every page fragment and
        // rebuilds them from the current list.
        return -2;
    }
}
