/*
 * Feeds a ViewPager from a fragment list with optional titles, and fills short lists with blank
 * fragments and empty titles. It differs from FragmentListPagerAdapter only in the lifecycle
 * behavior it passes to the base adapter.
 */
package com.nortatec.app.common.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapterWithHint extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentListPagerAdapterWithHint(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public FragmentListPagerAdapterWithHint(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the page in view reaches the
        // resumed state and off-screen pages stay started. Visible-only work therefore belongs in
        // onResume, since setUserVisibleHint is not driven in this mode.
        super(fm, 1);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE: pages are always recreated on data change
        return -2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments != null && fragments.size() > position ? fragments.get(position) : new Fragment();
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && titles.size() > position ? titles.get(position) : "";
    }

}
