/*
 * Drives the home feed fragment, built from its route, through two flows. The first loads the
 * first recommend page, loads more, then taps a row, which hands the full list and the tapped
 * position to the detail screen by way of the checking screen. The second switches the pager away
 * and back and checks that the recommend list is rebuilt. Both tests find the live list through
 * firstPage. It picks the child fragment that reports itself user-visible and has a view, so lists
 * kept by off-screen tabs are never read.
 */
package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.svideo.activity.SmallVideoDetailsActivity;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Home feed (/svideo/SVideo/List): sort tabs, the first page of the recommend list, load more, and a
 * tap opening the vertical detail feed at that video through the checking screen; the list shows
 * again when its page is rebuilt.
 */
public class HomeFeedTest extends SvideoTest {

    @Test
    public void feedPagesAndOpensDetailAtTappedVideo() throws Exception {
        // The route yields a fragment rather than starting an activity, so it is cast and given to
        // host, whose activity holds the tab layout and pager looked up by id.
        Fragment page = (Fragment) ARouter.getInstance().build("/svideo/SVideo/List").navigation();
        FragmentActivity activity = host(page);
        TabLayout tabs = activity.findViewById(R.id.tab_sv_home);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());

        // One-element array: the lambda may only capture effectively final locals, so it stores
        // the list it found here for the steps after the wait.
        RecyclerView[] shown = new RecyclerView[1];
        assertTrue(await(() -> {
            shown[0] = firstList(page);
            // Passes only once the visible page has a list whose adapter holds exactly the first
            // page of 10 rows; a null list or adapter keeps it false.
            return shown[0] != null && shown[0].getAdapter() != null && shown[0].getAdapter().getItemCount() == 10;
        }));

        // Load more brings the remaining 6 released videos.
        loadMore(firstPage(page).findViewById(R.id.srl_sv_list));
        // 10 first-page rows plus the 6 loaded more make 16.
        assertTrue(await(() -> shown[0].getAdapter().getItemCount() == 16));

        // Measuring and laying out at a fixed 1080×4000 makes the list bind view holders; without
        // a layout it has no children and findViewHolderForAdapterPosition returns null.
        shown[0].measure(0, 0);
        shown[0].layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = shown[0].findViewHolderForAdapterPosition(1);
        assertNotNull(holder);
        tap(holder.itemView);
        // The tap starts the checking screen; the detail intent only appears once that screen has
        // been opened.
        Intent checking = nextStarted();
        assertNotNull(checking);
        open(checking);
        Intent detail = nextStarted();
        assertEquals(SmallVideoDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped position 1 arrives as the index extra, and the list handed over holds all 16
        // rows, not just the first page.
        assertEquals(1, detail.getIntExtra("index", -1));
        ArrayList<SmallVideoModel> videos = detail.getParcelableArrayListExtra("videoList");
        assertEquals(16, videos.size());
        Activity details = open(detail);
        assertTrue(!details.isFinishing());
    }

    @Test
    public void recommendListShowsAgainAfterVisitingTheLastTab() throws Exception {
        Fragment page = (Fragment) ARouter.getInstance().build("/svideo/SVideo/List").navigation();
        ViewPager pager = host(page).findViewById(R.id.vp_sv_home);
        // The same ten-row condition is checked before the switch and after the return.
        BooleanSupplier tenRows = () -> {
            RecyclerView list = firstList(page);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 10;
        };
        assertTrue(await(tenRows));
        // Kept so the list seen after the return can be compared against this instance.
        RecyclerView shown = firstList(page);
        // The last tab is two pages away: the recommend page's view is destroyed, then rebuilt.
        pager.setCurrentItem(2, false);
        awaitAnswers();
        pager.setCurrentItem(0, false);
        assertTrue(await(tenRows));
        // A different instance proves the ten rows after the return come from a rebuilt view that
        // loaded again, not from the old view surviving.
        assertNotSame(shown, firstList(page));
    }

    private static RecyclerView firstList(Fragment page) {
        View view = firstPage(page);
        // Null when no visible page has a view yet; callers treat that as not ready.
        return view == null ? null : view.findViewById(R.id.rv_sv_list);
    }

    private static View firstPage(Fragment page) {
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            // Only a child that reports the user-visible hint and still has a view counts; pages
            // whose view was destroyed are passed over.
            if (child.getUserVisibleHint() && child.getView() != null) {
                return child.getView();
            }
        }
        return null;
    }
}
