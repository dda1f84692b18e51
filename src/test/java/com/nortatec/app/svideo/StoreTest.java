/*
 * Each test starts in openVideoSeven, which registers Shares on the event bus, signs a user in and
 * installs a package under the share target's name. It then opens video 7 through the checking
 * screen into the detail feed and waits for its first row. The store tests reach the store header
 * inside that detail activity by tapping the avatar. The share tests go through shareToWechat,
 * which taps the first target on the share sheet and waits for both the share event and a traffic
 * record in the server's common data. signOut clears the user after each test.
 */
package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/**
 * A video's store page, reached from the detail feed's avatar: follow and unfollow; sharing from
 * the detail and from the store card (WeChat installed), which hands the page to WeChat.
 */
public class StoreTest extends SvideoTest {

    /** Collects the results of shares (EVENT_LIVE_SHARE). */
    public static class Shares {
        /**
         * The second element of each EVENT_LIVE_SHARE event's Pair, in arrival order.
         */
        final List<Object> results = new ArrayList<>();

        @Subscribe
        public void onEvent(Event event) {
            if ("EVENT_LIVE_SHARE".equals(event.getKey())) {
                // Assumes the event's data is a Pair; any other type makes this cast throw.
                results.add(((Pair<?, ?>) event.getData()).second);
            }
        }
    }

    private final Shares shares = new Shares();
    private Activity detail;

    @Before
    public void openVideoSeven() throws Exception {
        // Registered before the detail opens so that no share event is missed.
        EventBusHelper.register(shares);
        // Sharing is for a signed-in user.
        AppUserInfo user = new AppUserInfo();
        user.setUid("10001");
        UserManager.getInstance().setUserInfo(user);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The shadow package manager now reports the package as installed, which the share flows
        // here require.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail").withString("vId", "7")
                .navigation(RuntimeEnvironment.getApplication());
        // The first started intent is the checking screen; the detail feed is started from it.
        open(nextStarted());
        detail = open(nextStarted());
        RecyclerView feed = detail.findViewById(R.id.rv_sv_detail_list);
        assertTrue(await(() -> feed.findViewHolderForAdapterPosition(0) != null));
    }

    @After
    public void signOut() {
        // Clears the signed-in user so it does not carry over into other tests.
        UserManager.getInstance().setUserInfo(null);
    }

    @Test
    public void avatarOpensTheStoreWhichFollowsAndUnfollows() throws Exception {
        tap(detail.findViewById(R.id.iv_sv_detail_avatar));
        TextView name = detail.findViewById(R.id.tv_sv_person_top_name);
        assertTrue(await(() -> "和田玉坊".equals(name.getText().toString())));
        TextView follow = detail.findViewById(R.id.tv_sv_person_top_follow);
        JSONObject svideo = ApiServer.start().data.get("svideo");

        tap(follow);
        assertTrue(await(() -> "已关注".equals(follow.getText().toString())));
        // Following adds s2 to the server's follow list and raises that store's focus_num to 31.
        assertTrue(svideo.getJSONArray("follows").contains("s2"));
        assertEquals(31, svideo.getJSONObject("stores").getJSONObject("s2").getIntValue("focus_num"));
        tap(follow);
        assertTrue(await(() -> "关注".equals(follow.getText().toString())));
        // Unfollowing removes it again, leaving the list empty.
        assertTrue(svideo.getJSONArray("follows").isEmpty());
    }

    @Test
    public void detailShareCountsTheShare() throws Exception {
        tap(detail.findViewById(R.id.iv_sv_detail_share));
        shareToWechat();
        // The seventh server record's shareNum must reach 2 once the share has been counted.
        assertTrue(await(() -> ApiServer.start().data.get("svideo").getJSONArray("videos").getJSONObject(6).getIntValue("shareNum") == 2));
        RecyclerView feed = detail.findViewById(R.id.rv_sv_detail_list);
        // The first feed row then shows the new share count.
        assertTrue(await(() -> "2".equals(((TextView) feed.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_sv_detail_share_num)).getText().toString())));
    }

    @Test
    public void storeCardSharesTheStore() throws Exception {
        tap(detail.findViewById(R.id.iv_sv_detail_avatar));
        TextView name = detail.findViewById(R.id.tv_sv_person_top_name);
        assertTrue(await(() -> "和田玉坊".equals(name.getText().toString())));
        tap(detail.findViewById(R.id.iv_sv_toolbar_more));
        // Waits until the latest dialog is the store card, identified by its title view.
        assertTrue(await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sv_person_share_title) != null));
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("和田玉坊", ((TextView) card.findViewById(R.id.tv_sv_person_share_title)).getText().toString());
        tap(card.findViewById(R.id.tv_sv_person_share));
        Intent sent = shareToWechat();
        // The shared text names the store.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("和田玉坊"));
    }

    /** Taps WeChat on the share sheet just opened; returns what went to WeChat. */
    private Intent shareToWechat() throws Exception {
        assertTrue(await(() -> ShadowDialog.getLatestDialog().findViewById(com.nortatec.app.commonapp.R.id.recycler_view) != null));
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(com.nortatec.app.commonapp.R.id.recycler_view);
        // An exact 1080 width and up to 1000 in height give the sheet's grid room to lay out its
        // targets before a holder is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // The sheet offers 5 targets, and position 0 is tapped.
        assertEquals(5, grid.getAdapter().getItemCount());
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.nortatec.app.commonapp.R.id.iv_icon));
        Intent sent = nextStarted();
        // The started intent must be addressed to the installed package.
        assertEquals("com.tencent.mm", sent.getPackage());
        // A share result of 0 must arrive as an event; contains(0) compares against a boxed
        // Integer.
        assertTrue(await(() -> shares.results.contains(0)));
        assertTrue(await(() -> {
            JSONArray traffic = ApiServer.start().data.get("common").getJSONArray("traffic");
            // The traffic array may be absent until the first record is written, so null is
            // treated as not yet.
            return traffic != null && !traffic.isEmpty();
        }));
        return sent;
    }
}
