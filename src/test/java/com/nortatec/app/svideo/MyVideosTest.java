/*
 * Covers the my-videos screen, which openMyVideos opens by route and returns once tab 0 shows 8
 * rows. The tests move between status tabs by pager index and find each tab's list through list.
 * That method walks from the person fragment into its child list fragments by their index
 * argument. Every test checks both the rows shown and the video records in ApiServer's svideo
 * data, read through video, so a change must show up on the server and not only on screen.
 */
package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.svideo.activity.SmallVideoFiledActivity;
import com.nortatec.app.svideo.fragment.SmallVideoListFragment;
import com.nortatec.app.svideo.fragment.SmallVideoPersonFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/**
 * My videos (/svideo/SVideo/UserVideo): the store header, the lists by status tab,
 * republishing an expired video through the FILED screen, after which the expired tab drops it,
 * deleting in edit mode, and taking a published video offline from its preview; the app bar's
 * back arrow closes it.
 */
public class MyVideosTest extends SvideoTest {

    @Test
    public void headerTabsAndRepublishExpired() throws Exception {
        FragmentActivity activity = openMyVideos();
        TextView name = activity.findViewById(R.id.tv_sv_person_top_name);
        // The header's store name arrives asynchronously, so the test waits for it.
        assertTrue(await(() -> "玉石小铺".equals(name.getText().toString())));

        ViewPager pager = activity.findViewById(R.id.vp_sv_person);
        pager.setCurrentItem(3);
        // Tab 3 starts with the 2 expired videos.
        assertTrue(await(() -> items(activity, 3) == 2));
        awaitAnswers();
        // Tapping the first expired row starts the FILED screen in rePublish mode rather than the
        // detail feed.
        tap(item(list(activity, 3), 0));
        Intent filed = nextStarted();
        assertEquals(SmallVideoFiledActivity.class.getName(), filed.getComponent().getClassName());
        assertEquals("rePublish", filed.getStringExtra("tag"));
        // The id is kept so the server record can be checked after confirming.
        int id = filed.getIntExtra("video_id", 0);

        Activity screen = open(filed);
        screen.findViewById(R.id.btn_sv_filed_confirm).performClick();
        assertTrue(await(screen::isFinishing));
        // Confirming ends the screen with RESULT_OK, and the server record moves from its expired
        // status to unpublished.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("unpublished", video(id).getString("status"));

        // Robolectric does not hand a finished activity's result back to the caller, so it is
        // delivered by hand; the screen then reloads tab 3, which drops from 2 rows to 1.
        shadowOf(activity).receiveResult(filed, shadowOf(screen).getResultCode(), null);
        assertTrue(await(() -> items(activity, 3) == 1));

        Toolbar toolbar = activity.findViewById(R.id.tb_sv_person);
        // Every ImageButton child is tapped, which reaches the app bar's back arrow without
        // depending on its child index.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editModeDeletesTheCheckedUnpublishedVideo() throws Exception {
        FragmentActivity activity = openMyVideos();
        ((ViewPager) activity.findViewById(R.id.vp_sv_person)).setCurrentItem(1);
        // Tab 1 holds 3 unpublished videos.
        assertTrue(await(() -> items(activity, 1) == 3));
        // The tab is asked for twice (built beside the current one, then selected): the second
        // answer replaces the rows, and a row checked before it is no longer in the list.
        awaitAnswers();
        // Turns on edit mode, after which a row tap checks the row instead of opening it.
        tap(activity.findViewById(R.id.tv_sv_toolbar_edit));
        tap(item(list(activity, 1), 0));
        tap(activity.findViewById(R.id.tv_svideo_person_delete));
        confirm();
        assertTrue(await(() -> items(activity, 1) == 2));
        // Exactly one server record carries status delete, so the row was removed on the server,
        // not only hidden: 3 rows become 2.
        assertEquals(1, ApiServer.start().data.get("svideo").getJSONArray("videos").stream()
                .filter(v -> "delete".equals(((JSONObject) v).getString("status"))).count());
    }

    @Test
    public void ownVideoTakenOfflineLeavesThePublishedList() throws Exception {
        FragmentActivity activity = openMyVideos();
        tap(item(list(activity, 0), 0));
        Intent checking = nextStarted();
        // The id of the first video in the list handed to the checking screen, used to check its
        // server record once it is taken offline.
        int id = checking.<SmallVideoModel>getParcelableArrayListExtra("videoList").get(0).getId();
        open(checking);
        Activity detail = open(nextStarted());
        RecyclerView feed = detail.findViewById(R.id.rv_sv_detail_list);
        assertTrue(await(() -> feed.findViewHolderForAdapterPosition(0) != null));
        // The sold-out control on the first detail row asks for confirmation before the video is
        // taken offline.
        tap(feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sv_detail_sold_out));
        confirm();
        assertTrue(await(detail::isFinishing));
        assertEquals("offline", video(id).getString("status"));
        // The published tab falls from the 8 rows seen on opening to 7.
        assertTrue(await(() -> items(activity, 0) == 7));
    }

    @Test
    public void leavingFiledWithoutRepublishAnswersCancel() throws Exception {
        // Opens the FILED screen directly for video 21, without going through the list.
        Intent filed = new Intent(RuntimeEnvironment.getApplication(), SmallVideoFiledActivity.class)
                .putExtra("video_id", 21).putExtra("tag", "rePublish");
        Activity screen = open(filed);
        screen.findViewById(R.id.btn_sv_filed_cancel).performClick();
        assertTrue(screen.isFinishing());
        // Cancel ends the screen with this result code, not RESULT_OK, and the server record keeps
        // its exceed status.
        assertEquals(18689, shadowOf(screen).getResultCode());
        assertEquals("exceed", video(21).getString("status"));
    }

    private static FragmentActivity openMyVideos() throws Exception {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/UserVideo").navigation(RuntimeEnvironment.getApplication());
        FragmentActivity activity = (FragmentActivity) open(nextStarted());
        // Waiting for 8 rows on tab 0 ensures the person fragment and its first list exist before
        // a test reads any tab.
        assertTrue(await(() -> items(activity, 0) == 8));
        return activity;
    }

    /** The list's item at position, laid out. */
    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        // Layout at 1080×3000 binds the holders; a position beyond what is laid out gives a null
        // holder, and reading its itemView then throws.
        list.layout(0, 0, 1080, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the open confirmation with 确定. */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both buttons are checked because 确定 may sit on either; only the one whose text matches
        // is clicked.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if ("确定".contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
            }
        }
    }

    private static JSONObject video(int id) {
        // Linear search of the server's video records; null when no record has the id, and a
        // caller reading a field from it then throws NullPointerException.
        for (Object o : ApiServer.start().data.get("svideo").getJSONArray("videos")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static int items(FragmentActivity activity, int tab) {
        RecyclerView list = list(activity, tab);
        // -1 when the tab's list or adapter is not there yet, so a wait comparing against a row
        // count stays false until the tab is built. PublishTest also reads it, so it is not
        // private.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView list(FragmentActivity activity, int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SmallVideoPersonFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    // Pages are matched by their index argument rather than by pager position, and
                    // only pages with a created view count.
                    if (page instanceof SmallVideoListFragment && page.getArguments().getInt("index") == tab
                            && page.getView() != null) {
                        return page.getView().findViewById(R.id.rv_sv_list);
                    }
                }
            }
        }
        return null;
    }
}
