/*
 * Keeps TABS and PAGES as index-aligned arrays, so one tab position picks both the tag a page
 * fragment is stored under and the route that builds it. selectTab turns the intent's extra into a
 * position and selects that tab; the selection listener then calls showTab, which hides the other
 * pages and shows or creates the chosen one.
 */
package com.nortatec.app.main.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.arouter.RouterPaths;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.bean.UnReadNewsModel;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;
import com.nortatec.app.main.R;
import com.nortatec.app.main.api.AppApi;
import com.nortatec.app.main.fragment.ActivityHelper;

import java.util.List;

/**
 * The launcher: a tab bar over the five main pages. The "tab" extra (a path from
 * ARouterDelegate.openMainTab, e.g. "/auction") selects the page; each page's fragment is
 * obtained through ARouter on first show. A signed-out start opens the login screen in its
 * place, as logout does. On every resume the unread counts are fetched for the message centre.
 */
@Route(path = RouterPaths.MAIN_MAIN)
public class MainActivity extends BaseActivity {

    /** The "tab" values, in the order the bar shows them. */
    private static final String[] TABS = {RouterPaths.LIVE, RouterPaths.SVIDEO, RouterPaths.AUCTION,
            RouterPaths.MESSAGE, RouterPaths.PERSON};
    /** Route of each tab's fragment. */
    private static final String[] PAGES = {RouterPaths.LIVE_PAGE, RouterPaths.SVIDEO_LIST, RouterPaths.AUCTION_HOME,
            RouterPaths.MESSAGE_SESSION_LIST, RouterPaths.PERSON_USER_CENTER};

    /**
     * Set only on the signed-in path of onCreate; the early return leaves it null.
     */
    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserManager.getInstance().isLoggedIn()) {
            // CLEAR_TASK with NEW_TASK leaves the login screen alone in a fresh task, the case
            // where UserLoginActivity, as task root, opens this screen again after sign-in.
            ARouter.getInstance().build(RouterPaths.MAIN_LOGIN_VIEW)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
            // finish() inside onCreate makes Android skip onStart and onResume, so this instance
            // never sends the unread request.
            finish();
            return;
        }
        tabLayout = findViewById(R.id.tab_main);
        List<String> titles = ThemeViews.getTabTitles();
        // Each of the five tabs needs a title, so fewer themed titles fall back to the resource
        // array, which must itself hold at least five entries.
        if (titles.size() < TABS.length) {
            titles = java.util.Arrays.asList(getResources().getStringArray(R.array.main_tab_titles));
        }
        for (int i = 0; i < TABS.length; i++) {
            // Added unselected so nothing is selected before the listener exists; selectTab below
            // then makes the first selection, which fires onTabSelected.
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)), false);
        }
        ThemeViews.setTabColors(tabLayout, R.color.main_tab_normal, R.color.main_tab_select);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        selectTab(getIntent());
        ActivityHelper.showGlobalPopup(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message centre's header (notices, activities) reads this sticky event.
        HttpRetrofitManager.getInstance().createService(AppApi.class).getUnreadMessages()
                .enqueue(new ResponseCallback<UnReadNewsModel>() {
                    @Override
                    protected void onSuccess(String message, UnReadNewsModel data) {
                        // Posted sticky so a subscriber that registers after the reply still gets
                        // the latest counts; on failure nothing is posted and the previous sticky
                        // value stays.
                        EventBusHelper.postSticky(new Event<>(EventConstants.UNREAD_MESSAGE, data));
                    }

                    @Override
                    protected void onBusinessError(int code, String message, UnReadNewsModel data,
                                                   boolean displayTip, boolean displayAlert) {
                    }

                    @Override
                    protected void onError(String message) {
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so showTab's getIntent().getExtras() passes this intent's
        // arguments to a page created now.
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        String tab = intent.getStringExtra("tab");
        // A missing or unknown tab extra leaves index 0, the live tab; an extra equal to
        // RouterPaths.AUCTION gives 2. equals is called on TABS[i], so a null extra throws
        // nothing.
        int index = 0;
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(tab)) {
                index = i;
            }
        }
        // The link's arguments (e.g. the live page's tagId) go to the page it selects.
        Fragment page = getSupportFragmentManager().findFragmentByTag(TABS[index]);
        if (page != null) {
            page.setArguments(intent.getExtras());
        }
        TabLayout.Tab item = tabLayout.getTabAt(index);
        // TabLayout does not call onTabSelected for a tab already selected, and onTabReselected
        // does nothing, so the page is shown directly.
        if (item.isSelected()) {
            showTab(index);
        } else {
            item.select();
        }
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String tab : TABS) {
            Fragment shown = manager.findFragmentByTag(tab);
            // Hides every existing page but the chosen one; pages never created yet have no
            // fragment to hide.
            if (shown != null && !tab.equals(TABS[index])) {
                transaction.hide(shown);
            }
        }
        transaction.commitAllowingStateLoss();
        Fragment fragment = manager.findFragmentByTag(TABS[index]);
        if (fragment == null) {
            // First show of a tab builds its fragment from PAGES with the current intent's extras;
            // if the route yields nothing, fragment stays null and no page is shown.
            fragment = (Fragment) ARouter.getInstance().build(PAGES[index]).with(getIntent().getExtras()).navigation(this);
        }
        if (fragment != null) {
            // TABS[index] is passed as the tag because every lookup in this class finds pages by
            // that value.
            switchFragment(R.id.panel_main, fragment, TABS[index]);
        }
    }
}
