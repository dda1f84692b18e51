/*
 * Builds one AuctionManageListFragment per STATUS_TABS entry and pages them under tab titles from
 * auction_manage_tabs. The edited flag records whether any list reported a removed product. When
 * the flag is set, onResume reloads every list fragment the fragment manager holds and then clears
 * the flag.
 */
package com.nortatec.app.auction.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.auction.R;
import com.nortatec.app.auction.constant.AuctionConstants;
import com.nortatec.app.auction.fragment.AuctionManageListFragment;
import com.nortatec.app.common.pager.FragmentListPagerAdapterWithHint;
import com.nortatec.app.commonapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的拍品: one list tab per AuctionConstants.STATUS_TABS entry. Once a lot was opened for
 * editing, the lists are read again when the editor returns here.
 */
@Route(path = "/auction/AuctionManage/Page")
public class AuctionManageActivity extends BaseActivity {

    private final List<AuctionManageListFragment> fragments = new ArrayList<>();
    /**
     * Set by any list fragment's removal callback; cleared in onResume just before the reload.
     */
    private boolean edited;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_manage;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.auction_manage_title);
        // Fragments the manager restores after recreation do not carry listeners set in code, so
        // each one gets the removal listener again here.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof AuctionManageListFragment) {
                ((AuctionManageListFragment) restored).setOnProductRemovedListener(product -> edited = true);
            }
        }
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < AuctionConstants.STATUS_TABS.length; i++) {
            AuctionManageListFragment fragment = AuctionManageListFragment.newInstance(i);
            fragment.setOnProductRemovedListener(product -> edited = true);
            fragments.add(fragment);
            pages.add(fragment);
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The offscreen limit equals the page count, so no tab's fragment is destroyed while
        // paging.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new FragmentListPagerAdapterWithHint(getSupportFragmentManager(), pages,
                Arrays.asList(getResources().getStringArray(R.array.auction_manage_tabs))));
        TabLayout tabLayout = findViewById(R.id.tab_auction);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (edited) {
            edited = false;
            // Reloads the fragments the manager actually holds, which after recreation may be the
            // restored ones rather than those in fragments.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AuctionManageListFragment) {
                    ((AuctionManageListFragment) fragment).reload();
                }
            }
        }
    }
}
