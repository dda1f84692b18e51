/*
 * Hosts the live section's channel tabs. On resume it fetches the channel list once, turns each
 * channel's URL into a page fragment, and shows those pages in a ViewPager linked to a TabLayout.
 * The fragments, titles and tabTagIds lists are shared with the pager adapter and kept
 * index-aligned, so position i in each refers to the same channel. currentTagId is the channel to
 * select. It comes from saved state, the tagId argument or the last selected tab, and is mapped to
 * a pager position through tabTagIds.
 */
package com.nortatec.app.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.arouter.RouteInfo;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.common.pager.FragmentListPagerAdapterWithHint;
import com.nortatec.app.live.R;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.LiveRecommendChannelModel;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/live/Live/Page")
public class LiveRecommendFragment extends BaseFragment {
    /**
     * Argument read in onResume as a string and parsed into currentTagId.
     */
    private static final String TAG_ID_ARG = "tagId";

    private static final String STORE_TAB_TAG_ID_KEY = "STORE_TAB_CURRENT_TAG_ID";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private FragmentListPagerAdapterWithHint pagerAdapter;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Raw channel list from the last successful request. A channel whose URL yields no fragment
     * stays here but gets no tab, so indices here can differ from pager positions.
     */
    private List<LiveRecommendChannelModel> channels = new ArrayList<>();

    // Channel ids of the tabs actually shown, in pager order.
    private List<Integer> tabTagIds = new ArrayList<>();

    /**
     * Channel id to show. It is 0 until it is restored, passed in or picked, and any id not found
     * in tabTagIds selects the first page.
     */
    private int currentTagId = 0;

    public LiveRecommendFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_recommend;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the channel id instead of the pager position keeps the selection right even if
        // the channel list changes before it is restored.
        outState.putInt(STORE_TAB_TAG_ID_KEY, currentTagId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restoring runs before the views are built, so currentTagId is already set when onResume
        // picks the page.
        restoreState(savedInstanceState);
        initViews(view);
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            currentTagId = savedInstanceState.getInt(STORE_TAB_TAG_ID_KEY, currentTagId);
        }
    }

    private void initViews(@NonNull View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // The adapter holds the same list objects that refreshTabs clears and refills, so a
        // notifyDataSetChanged is enough to show new channels.
        pagerAdapter = new FragmentListPagerAdapterWithHint(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // A tab carries its channel id as a tag only after refreshTabs binds it; an
                // untagged tab leaves currentTagId unchanged.
                Object tagIdObj = tab.getTag();
                if (tagIdObj != null) {
                    currentTagId = (int) tagIdObj;
                }
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                // Reselecting the current tab scrolls a list page back to the top; other page
                // types ignore it.
                if (pagerAdapter != null) {
                    Fragment fragment = pagerAdapter.getItem(tab.getPosition());
                    if (fragment instanceof LiveRecommendListFragment) {
                        ((LiveRecommendListFragment) fragment).scrollToTop();
                    }
                }

            }
        });

    }

    private void loadChannels() {
        HttpRetrofitManager.getInstance()
                .createService(LiveApi.class)
                .getRecommendChannels()
                .enqueue(new ToastResponseCallback<List<LiveRecommendChannelModel>>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String reponseBody, List<LiveRecommendChannelModel> liveRecommendChannelModels) {
                        // A null body clears the channels, which leaves the pager with no pages.
                        channels.clear();
                        if (liveRecommendChannelModels != null) {
                            channels.addAll(liveRecommendChannelModels);
                        }
                        refreshTabs();
                    }
                });
    }

    private void refreshTabs() {
        titles.clear();
        tabTagIds.clear();
        fragments.clear();

        // Channels are filtered here. Example: channels with ids 3, 7 and 9, where 7's URL gives
        // no fragment, yield two pages with tabTagIds [3, 9].
        for (LiveRecommendChannelModel channel : channels) {

            Fragment fragment = createChannelFragment(channel.getUrl());
            if (fragment == null) {
                continue;
            }
            titles.add(channel.getName());
            fragments.add(fragment);
            tabTagIds.add(channel.getId());
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        if (viewPager != null) {
            // This runs after notifyDataSetChanged so the target index already exists in the
            // adapter.
            int index = findChannelIndex(currentTagId);
            viewPager.setCurrentItem(index);
        }

        // bind with tag
        int tabCount = tabLayout.getTabCount();
        // Tabs rebuilt from the adapter have no tag, so ids are bound again on every refresh. This
        // relies on the tab count matching the size of tabTagIds.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setTag(tabTagIds.get(i));
            }
        }
    }

    private Fragment createChannelFragment(String url) {
        RouteInfo routeInfo = RouteParser.getInstance().parseRoute(url);
        // URLs the route parser marks as not internal open in the common web view page, with the
        // full URL as its argument.
        if(!routeInfo.isInternal()) {
            return (Fragment) RouteUtils.createPostcardFromUrl("/common/WebView/Page")
                    .withString("url", routeInfo.getFullPath())
                    .navigation();
        }
        if(!TextUtils.isEmpty(routeInfo.getFullPath())) {
            // The plain list route is swapped for the list page route, which is the route of
            // LiveRecommendListFragment.
            if("/live/Live/List".equals(routeInfo.getFullPath())) {
                // modify to page
                routeInfo.setFullPath("/live/Live/List/Page");
            }
            return (Fragment) RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation();
        }
        // Null means an internal URL with an empty path; refreshTabs then skips that channel.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        int color;
        // The status bar colour is reapplied on each resume and released in onPause, so it applies
        // only while this page is in front.
        if(isSkinEnabled()) {
            color = ThemeViews.getColor(requireContext(), R.color.primary_dark);
        } else {
            color = ContextCompat.getColor(requireContext(), R.color.primary_dark);
        }
        ImmersionBar.with(this)
                .fitsSystemWindowsInt(true, color)
                .init();
        if(isSkinEnabled()) {
            ThemeViews.setBackgroundTint(tabLayout, R.color.primary_dark);
            ThemeViews.setTabColors(tabLayout, R.color.white_ef, R.color.accent);
        }

        // When a tagId argument exists, it is parsed on every resume and overrides currentTagId. A
        // value that isn't a number is logged and currentTagId is kept.
        if(getArguments() != null) {
            String tagIdContent = getArguments().getString(TAG_ID_ARG, String.valueOf(currentTagId));
            try {
                currentTagId = Integer.parseInt(tagIdContent);
            } catch (NumberFormatException e) {
                Logger.logObject("直播主页标签获取失败tag: " + tagIdContent);
            }
        }

        // Channels are requested only while none are held; after that, a resume just reselects the
        // page for currentTagId.
        if(channels == null || channels.isEmpty()) {
            loadChannels();
        } else if(viewPager != null) {
            int index = findChannelIndex(currentTagId);
            viewPager.setCurrentItem(index);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        ImmersionBar.with(this).destroy();
    }

    /**
     * Example: with tabTagIds [3, 7, 9], id 7 gives 1 and id 5 gives 0; an empty channel list also
     * gives 0.
     */
    private int findChannelIndex(int tagId) {
        if(channels == null || channels.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < tabTagIds.size(); i++) {
            if(tagId == tabTagIds.get(i)) {
                return i;
            }
        }
        return 0;
    }

}
