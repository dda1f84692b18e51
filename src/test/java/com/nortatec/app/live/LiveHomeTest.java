/*
 * Checks the live home hosted in MainActivity: the channel list becomes tabs and pager pages, a
 * tagId in the route picks the starting page, and the window colours. Channels arrive after
 * launch, so each test polls with waitFor until three tabs or pages exist before asserting.
 */
package com.nortatec.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.live.fragment.LiveRecommendListFragment;
import com.nortatec.app.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Live home: one tab per channel of /tags/recommends, chosen by the tagId argument.
 */
public class LiveHomeTest extends LiveTestBase {

    @Test
    public void channelsBecomeTabs() throws Exception {
        // The launcher opens on the live tab.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tabs appear only once the channel list has loaded, hence the poll for three.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("活动", tabs.getTabAt(2).getText().toString());
        // getItem builds the fragment for a position, which is checked by type: position 0 is the
        // recommended list and position 2 is a web page.
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        assertTrue(adapter.getItem(0) instanceof LiveRecommendListFragment);
        // The external channel shows its web page.
        Fragment web = adapter.getItem(2);
        assertTrue(web instanceof WebViewFragment);
        // The external channel's address reaches the WebViewFragment as its url argument.
        assertEquals("https://m.site.example/lives/activity", web.getArguments().getString("url"));
    }

    @Test
    public void tagIdSelectsItsTabAndUnknownFallsBackToFirst() throws Exception {
        // host and page come from LiveTestBase; page passes the route with tagId "2".
        MainActivity activity = host(page("/live/Live/Page", "2"));
        // The live page sits in MainActivity's main panel, so its pager is looked up in that
        // fragment's view through the main module's R.
        ViewPager pager = activity.getSupportFragmentManager().findFragmentById(com.nortatec.app.main.R.id.panel_main).getView().findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // tagId "2" opens on index 1.
        assertEquals(1, pager.getCurrentItem());

        // 99, an id that no channel has, falls back to the first page.
        MainActivity other = host(page("/live/Live/Page", "99"));
        ViewPager otherPager = other.getSupportFragmentManager().findFragmentById(com.nortatec.app.main.R.id.panel_main).getView().findViewById(R.id.view_pager);
        waitFor(() -> otherPager.getAdapter() != null && otherPager.getAdapter().getCount() == 3);
        assertEquals(0, otherPager.getCurrentItem());
    }

    @Test
    public void statusBarTakesTheDarkColourAndThePageStaysLight() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 3);
        // The status bar takes primary_dark, while the content's background must not be a plain
        // fill of that same colour.
        int dark = ContextCompat.getColor(activity, R.color.primary_dark);
        assertEquals(dark, activity.getWindow().getStatusBarColor());
        Drawable page = activity.findViewById(android.R.id.content).getBackground();
        assertFalse(page instanceof ColorDrawable && ((ColorDrawable) page).getColor() == dark);
    }
}
