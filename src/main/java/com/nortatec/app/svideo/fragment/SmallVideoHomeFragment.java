/*
 * Creates one SmallVideoListFragment per entry in SORT_KEYS and hands them to a ViewPager through
 * FragmentListPagerAdapter, with SORT_NAMES as the page titles. It then binds a TabLayout to that
 * pager. The layout comes from getLayoutId through BaseFragment, and the pages are built again
 * each time the view is created.
 */
package com.nortatec.app.svideo.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.common.pager.FragmentListPagerAdapter;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.svideo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.nortatec.app.svideo.constant.VideoConstants.SORT_KEYS;
import static com.nortatec.app.svideo.constant.VideoConstants.SORT_NAMES;

/**
 * 小视频首页：按排序标签（推荐/最新/收藏）分页的首页列表（列表类型 0）。
 */
@Route(path = "/svideo/SVideo/List")
public class SmallVideoHomeFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Fragment> fragments = new ArrayList<>();
        // Page i gets index i and key SORT_KEYS[i] and is titled SORT_NAMES[i], so both arrays
        // need the same length and order.
        for (int i = 0; i < SORT_KEYS.length; i++) {
            fragments.add(SmallVideoListFragment.newInstance(0, i, SORT_KEYS[i]));
        }
        ViewPager pager = view.findViewById(R.id.vp_sv_home);
        // The child fragment manager makes this fragment, not the activity, own the page
        // fragments.
        pager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments,
                Arrays.asList(SORT_NAMES)));
        TabLayout tabs = view.findViewById(R.id.tab_sv_home);
        tabs.setupWithViewPager(pager);
    }
}
