/*
 * Exercises the live room screen for room 101, opened through openRoom, covering playback, the
 * header, chat, follow, share, goods, service links, likes and the end-of-live dialog. State flows
 * two ways: ApiServer's JSON data answers the screen's requests and is inspected afterwards, while
 * NimStore.postChatRoomMessage injects messages into chat room 9001 whose JSON body carries a type
 * and content. chatShows finds a row by either field, so announcements are matched by type. The
 * room's content sits in a fragment inside fragment_container, whose child fragment manager holds
 * the share and goods sheets.
 */
package com.nortatec.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.live.activity.LiveDetailActivity;
import com.nortatec.app.live.bean.CustomMessageBody;
import com.nortatec.app.live.pip.LivePipManager;
import com.nortatec.app.live.view.BezierLayout;
import com.nortatec.app.message.activity.CustomerServiceActivity;
import com.nortatec.app.person.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/**
 * The live room, opened as a link opens it (checking screen by liveId), against the stand-in
 * server and the IM stand-in's chat room "9001".
 */
public class LiveRoomTest extends LiveTestBase {

    /**
     * Builds a chat message body by concatenation with no escaping, so content must contain no
     * quote or backslash; the type chooses how the room treats it, for example groupchat for a
     * chat line and liveEnd for the end signal.
     */
    private static String chatJson(String type, String content, String userId) {
        return "{\"type\":\"" + type + "\",\"content\":\"" + content + "\",\"username\":\"guest\",\"userId\":\"" + userId + "\",\"level\":1}";
    }

    /**
     * Sheets the room shows are looked up in this fragment's child fragment manager, not the
     * activity's.
     */
    private static Fragment detail(LiveDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void roomPlaysWithHeaderNoticeWelcomeAndGoodsBadge() throws Exception {
        LiveDetailActivity activity = openRoom("101");
        // The seed user (level 6) is welcomed on entry with the banner (shown for a few seconds,
        // which the screen's start-up animations may already have run through).
        TextView welcome = activity.findViewById(R.id.tv_mogul_welcome);
        waitFor(() -> "欢迎贵宾".equals(welcome.getText().toString()) && welcome.getBackground() != null);
        assertEquals("玉石小林", ((TextView) activity.findViewById(R.id.tv_live_detail_title)).getText().toString());
        TextView members = activity.findViewById(R.id.tv_live_detail_menbers);
        // 230 watchers so far, plus the online count on entry.
        waitFor(() -> !members.getText().toString().startsWith("230"));
        // Playback is read from the LivePipManager singleton rather than from a view.
        waitFor(() -> LivePipManager.getInstance().isPlaying());
        // The badge shows 11, the same total the goods sheet reaches after paging from 10 to 11.
        waitFor(() -> "11".equals(((TextView) activity.findViewById(R.id.tv_goods_number)).getText().toString()));
        // The notice is looked up inside the marquee view, so another text_view elsewhere in the
        // layout cannot be picked up.
        TextView notice = activity.findViewById(R.id.marquee_view).findViewById(R.id.text_view);
        assertEquals("今晚八点翡翠专场，全场包邮", notice.getText().toString());
    }

    @Test
    public void followHidesButtonAndAnnouncesInRoom() throws Exception {
        LiveDetailActivity activity = openRoom("101");
        View focus = activity.findViewById(R.id.ll_live_detail_vp_main_top_info_focus);
        assertEquals(View.VISIBLE, focus.getVisibility());
        tap(focus);
        waitFor(() -> focus.getVisibility() == View.GONE);
        // The follow is stored as anchor id "11", and the announcement is then matched by its
        // focusPerson type.
        assertTrue(ApiServer.start().data.get("live").getJSONArray("focuses").contains("11"));
        waitFor(() -> chatShows(activity, "focusPerson"));
    }

    @Test
    public void viewerWithoutUserInfoFollowsAndIsAnnounced() throws Exception {
        // Signed out (no user info): the announcement goes out without a name.
        UserManager.getInstance().setUserInfo(null);
        // With user info cleared after prepare, the follow still has to reach the chat as a
        // focusPerson line.
        LiveDetailActivity activity = openRoom("101");
        click(activity, R.id.ll_live_detail_vp_main_top_info_focus);
        waitFor(() -> chatShows(activity, "focusPerson"));
    }

    @Test
    public void viewerWithoutUserInfoSharesAndIsAnnounced() throws Exception {
        UserManager.getInstance().setUserInfo(null);
        // Same as the follow case, for a share: with no user info the shareLive line must still
        // appear.
        LiveDetailActivity activity = openRoom("101");
        click(activity, R.id.iv_live_detail_share);
        shareToQQ(detail(activity).getChildFragmentManager(), "https://m.site.example/lives/101");
        waitFor(() -> chatShows(activity, "shareLive"));
    }

    @Test
    public void followFromInfoDialogCountsTheNewFanWhenReopened() throws Exception {
        LiveDetailActivity activity = openRoom("101");
        click(activity, R.id.ll_live_detail_vp_main_top_info);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LiveRoomInfoDialog") != null);
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveRoomInfoDialog");
        // The fan count comes from the server on each opening: 120 before the follow and, below,
        // 121 after reopening.
        assertEquals("粉丝 120", ((TextView) info.getDialog().findViewById(R.id.tv_fans_numbers)).getText().toString());
        tap(info.getDialog().findViewById(R.id.btn_live_focus));
        waitFor(() -> activity.findViewById(R.id.ll_live_detail_vp_main_top_info_focus).getVisibility() == View.GONE);
        // The dialog is closed with its own button and waited out, so the second lookup by tag
        // finds a new instance and not this one.
        tap(info.getDialog().findViewById(R.id.iv_finish));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LiveRoomInfoDialog") == null);

        click(activity, R.id.ll_live_detail_vp_main_top_info);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LiveRoomInfoDialog") != null);
        DialogFragment again = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveRoomInfoDialog");
        assertEquals("粉丝 121", ((TextView) again.getDialog().findViewById(R.id.tv_fans_numbers)).getText().toString());
        // The follow button in the reopened dialog is hidden because the anchor is now in focuses.
        assertEquals(View.GONE, again.getDialog().findViewById(R.id.btn_live_focus).getVisibility());
    }

    @Test
    public void chatHistoryIncomingAndSentMessagesShow() throws Exception {
        // Posted before the room opens, so it has to come through when the screen joins chat room
        // 9001.
        NimStore.get().postChatRoomMessage("9001", "u2", MsgTypeEnum.text, chatJson("groupchat", "早上好", "2"));
        LiveDetailActivity activity = openRoom("101");
        waitFor(() -> chatShows(activity, "早上好"));

        // Posted while the screen is open, so it arrives as a live message.
        NimStore.get().postChatRoomMessage("9001", "u3", MsgTypeEnum.text, chatJson("groupchat", "这个多少钱", "3"));
        waitFor(() -> chatShows(activity, "这个多少钱"));

        ((EditText) activity.findViewById(R.id.edit_speak)).setText("看看手镯");
        click(activity, R.id.btn_send);
        // Sent through /s.php, it comes back as a room message.
        waitFor(() -> chatShows(activity, "看看手镯"));
    }

    @Test
    public void adminMutesUserWhoThenCannotSend() throws Exception {
        // The message comes from the seed user's own account u10001 (user id 10001), so muting its
        // author mutes the signed-in viewer.
        NimStore.get().postChatRoomMessage("9001", "u10001", MsgTypeEnum.text, chatJson("groupchat", "我先说", "10001"));
        LiveDetailActivity activity = openRoom("101");
        waitFor(() -> chatShows(activity, "我先说"));
        androidx.recyclerview.widget.RecyclerView chat = activity.findViewById(R.id.list_live_chat);
        com.chad.library.adapter.base.BaseQuickAdapter adapter = (com.chad.library.adapter.base.BaseQuickAdapter) chat.getAdapter();
        // The scan has no bound; it relies on the waitFor above having already found this row.
        int row = 0;
        while (!"我先说".equals(((CustomMessageBody) adapter.getItem(row)).content)) {
            row++;
        }
        // Copied to a final local so the lambdas below can capture it.
        final int index = row;
        // The row must be laid out before it can be tapped, so it is scrolled to and waited for.
        chat.scrollToPosition(index);
        waitFor(() -> chat.getLayoutManager().findViewByPosition(index) != null);
        tap(chat.getLayoutManager().findViewByPosition(index).findViewById(R.id.tv_talk_message));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LiveMuteDialogFragment") != null);
        DialogFragment mute = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveMuteDialogFragment");
        tap(mute.getDialog().findViewById(R.id.tv_mute1));
        // A null dialog counts as closed as well as a hidden one.
        waitFor(() -> mute.getDialog() == null || !mute.getDialog().isShowing());

        ((EditText) activity.findViewById(R.id.edit_speak)).setText("还能说吗");
        click(activity, R.id.btn_send);
        // Refused by the server: the text shows locally with the server's notice after it.
        waitFor(() -> chatShows(activity, "您已被禁言"));
    }

    @Test
    public void goodsSheetPagesAndOpensUnsoldItem() throws Exception {
        LiveDetailActivity activity = openRoom("101");
        click(activity, R.id.iv_live_detail_shopping);
        waitFor(() -> detail(activity).getChildFragmentManager().findFragmentByTag("GoodsListDialog") != null);
        DialogFragment sheet = (DialogFragment) detail(activity).getChildFragmentManager().findFragmentByTag("GoodsListDialog");
        ListView goods = sheet.getDialog().findViewById(R.id.list_view);
        // The first page of the sheet holds 10 items; the load-more pull adds the 11th, matching
        // the badge.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 10);
        pull(sheet.getDialog().findViewById(R.id.refresh_layout), true);
        waitFor(() -> goods.getAdapter().getCount() == 11);

        // A sold item does nothing; an unsold one asks the goods provider where to go: a free
        // one to the order page, one held by another order to the failure page.
        goods.performItemClick(null, 1, 1);
        // Position 1 must start nothing, or its intent would be the one nextStarted returns below
        // and the URL check would fail.
        goods.performItemClick(null, 0, 0);
        // Position 0 is the free item: its order URL carries goods_sn JD3001 as a query parameter.
        assertTrue(nextStarted().getStringExtra("EXTRA_DATA_URL").matches(".*/orders/create\\?.*goods_sn=JD3001.*"));
        goods.performItemClick(null, 2, 2);
        // Position 2 is the item held by another order.
        assertTrue(nextStarted().getStringExtra("EXTRA_DATA_URL").contains("/orders/createFail"));
    }

    @Test
    public void serviceFeedbackShareAndLikes() throws Exception {
        LiveDetailActivity activity = openRoom("101");
        click(activity, R.id.iv_live_detail_custorm_service);
        Intent service = nextStarted();
        assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        // Customer service is opened with the anchor's service account, service11, as accid.
        assertEquals("service11", service.getStringExtra("accid"));

        click(activity, R.id.lottie_complaint);
        Intent feedback = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Feedback is opened with the anchor id 11 as objectId.
        assertEquals("11", feedback.getStringExtra("objectId"));

        // A share made from the sheet is announced in the room.
        click(activity, R.id.iv_live_detail_share);
        shareToQQ(detail(activity).getChildFragmentManager(), "https://m.site.example/lives/101");
        waitFor(() -> chatShows(activity, "shareLive"));

        BezierLayout likes = activity.findViewById(R.id.live_likes_view);
        int before = likes.getChildCount();
        click(activity, R.id.iv_live_detail_add_good);
        // A like adds one child view to BezierLayout during the click itself, so it is counted
        // with no wait.
        assertEquals(before + 1, likes.getChildCount());
    }

    @Test
    public void roomEndedDialogClosesRoom() throws Exception {
        LiveDetailActivity activity = openRoom("101");
        // Playback is awaited first so the liveEnd message arrives in a running room; its
        // AlertDialog's positive button then finishes the activity.
        waitFor(() -> LivePipManager.getInstance().isPlaying());
        NimStore.get().postChatRoomMessage("9001", "anchor11", MsgTypeEnum.text, chatJson("liveEnd", "end", "11"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(activity::isFinishing);
    }
}
