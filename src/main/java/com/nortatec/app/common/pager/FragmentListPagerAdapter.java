/*
 * Feeds a ViewPager from a caller-supplied list of fragments, with an optional parallel list of
 * titles, on top of the state-saving pager adapter. A null fragment list yields zero pages. A
 * position at or past the end of either list falls back to a blank fragment or an empty title
 * instead of throwing.
 */
package com.nortatec.app.common.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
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
        // A position at or past the list's end gets a new blank Fragment, which the base adapter
        // then hosts like any other page.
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
