/*
 * Hosts a two-page ViewPager for small-video details: page 0 is a SmallVideoDetailListFragment and
 * page 1 a SmallVideoPersonFragment. newInstance stores the position, id and server flag in the
 * arguments. onViewCreated then builds the pages from them, sets the adapter and swaps the pager's
 * scroller by reflection. Event-bus events move the pager to page 1 or switch swiping on and off,
 * and getCurrentPosition and setCurrentPage let callers read or move the page.
 */
package com.nortatec.app.svideo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.pager.FragmentListPagerAdapter;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.event.Event;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.view.ControlViewpager;
import com.nortatec.app.svideo.view.DurationScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 小视频详情页
 */

public class SmallVideoDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

    /**
     * Assigned by the generated SmallVideoDetailFragment_ViewBinding and null until that binding
     * has run.
     */
    @BindView(R.id.vp_sv_detail)
    ControlViewpager viewPager;

    private List<Fragment> fragments;

    private String videoId;

    private int index;

    private boolean isServer = false;

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    /**
     * Passes an empty id, so initPages takes the index-only branch.
     */
    public static SmallVideoDetailFragment newInstanceAt(int position){
        return newInstanceWithId(position,"");
    }
    /**
     * The server flag is always false on this path.
     */
    public static SmallVideoDetailFragment newInstanceWithId(int position,String videoId){
       return newInstance(position,videoId,false);
    }

    /**
     * The keys "index", "id" and "isServer" must match the ones read back in initPages.
     */
    public static SmallVideoDetailFragment newInstance(int position, String videoId,boolean isServer){
        Bundle arguments = new Bundle();
        arguments.putInt("index",position);
        arguments.putString("id", videoId);
        arguments.putBoolean("isServer", isServer);
        SmallVideoDetailFragment smallVideoDetailFragment = new SmallVideoDetailFragment();
        smallVideoDetailFragment.setArguments(arguments);
        return smallVideoDetailFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPages();
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (event.getKey().equals("EVENT_SV_GO_STORE_DETAIL")) {
            // Page 1 is the SmallVideoPersonFragment added in initPages.
            viewPager.setCurrentItem(1);
        }

        // Only Boolean data is passed to setNoScroll; null or any other data leaves swiping
        // unchanged.
        if (event.getKey().equals("EVENT_SV_SET_VIEWPAGER_SCROLL_MODE"))
            if (event.getData() != null && event.getData() instanceof Boolean)
                viewPager.setNoScroll((Boolean) event.getData());
    }

    public int getCurrentPosition() {
        // Before the view is bound there is no pager, so 0 is returned.
        if (viewPager == null)
            return 0;
        return viewPager.getCurrentItem();
    }

    public void setCurrentPage(int pos) {
        // Positions at or past the adapter's page count are ignored.
        if (viewPager != null && viewPager.getAdapter() != null && pos < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(pos, true);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_video_detail;
    }

    private void initPages() {
        fragments = new ArrayList<>();

        // Without arguments no pages and no adapter are set, so setCurrentPage later does nothing.
        if (getArguments() == null)
            return;

        index = getArguments().getInt("index");
        videoId = getArguments().getString("id");
        isServer = getArguments().getBoolean("isServer");

        // A non-empty id opens the list on that video with the index and server flag; otherwise
        // only the index is passed.
        if (!TextUtils.isEmpty(videoId)) {
            fragments.add(SmallVideoDetailListFragment.newInstance(0, videoId, index, isServer));
        } else {
            fragments.add(SmallVideoDetailListFragment.newInstanceWithIndex(0, index));
        }

        /**
         * 小视频详情的列表以及店铺信息
         * 1-page 小视频列表
         * 2-page 店铺信息
         */
        fragments.add(SmallVideoPersonFragment.newInstance(0));
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentListPagerAdapter);
        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(this);
        // 通过反射替换 ViewPager 的滚动器以控制翻页时长
        try {
            // Reads ViewPager's private mScroller field. If that field cannot be found or set, the
            // catch below logs the message and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
            // Applies to the scroller the pager now holds, so later animated page changes,
            // including those triggered by events, use it.
            scroller.setDuration(200);
        } catch (Exception e) {
            Logger.logWithArgs(SmallVideoDetailFragment.class.getSimpleName(), e.getMessage());
        }

    }

    /**
     * The page-change callbacks are registered in initPages but do nothing.
     */
    @Override
    public void onPageSelected(int i) {}

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
