/*
 * Robolectric tests for the customer-service chat, CustomerServiceActivity, running against
 * NimStore for IM messages and ApiServer for the app's agent data. Tests open the chat on an
 * account from MessageTestBase, often after seeding messages into NimStore and calling idle so
 * their delivery is done. They then drive the screen through its views or by calling the adapter's
 * listener directly. The helpers read rows straight from the SessionMessageListAdapter: messages
 * drops the time-tip rows, and find picks one message by direction and exact text. Sending,
 * history loading, downloads and playback all complete asynchronously, so results are awaited with
 * waitFor.
 */
package com.nortatec.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.local.LocalMessage;
import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.nortatec.app.message.activity.CustomerServiceActivity;
import com.nortatec.app.message.adapter.SessionMessageListAdapter;
import com.nortatec.app.message.bean.AfterSaleMessageModel;
import com.nortatec.app.message.bean.AuctionMessageModel;
import com.nortatec.app.message.bean.OldOrderMessageModel;
import com.nortatec.app.message.bean.OrderMessageModel;
import com.nortatec.app.message.bean.ProductMessageModel;
import com.nortatec.app.message.bean.SVideoMessageModel;
import com.nortatec.app.message.util.MessageTypeHelper;
import com.nortatec.app.message.view.MessageListView;
import com.nortatec.app.nim.NimHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/**
 * The customer-service chat on the IM store and the stand-in server.
 */
public class CustomerServiceChatTest extends MessageTestBase {

    /**
     * Builds the chat for the account in the "accid" extra and runs it through setup, so the
     * screen is resumed when it is returned.
     */
    private CustomerServiceActivity open(String accid) {
        Intent intent = new Intent().putExtra("accid", accid);
        return Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static SessionMessageListAdapter adapter(Activity activity) {
        // The adapter is read off the list view on every call, so callers see the screen's current
        // rows.
        return (SessionMessageListAdapter) ((MessageListView) activity.findViewById(R.id.view_message_list)).getAdapter();
    }

    /** The rows that are messages, not time tips. */
    private static List<IMMessage> messages(Activity activity) {
        // Time tips are skipped so counts and indices refer to messages only; 30 messages with a
        // tip before each make 60 adapter rows but 30 here.
        List<IMMessage> rows = new ArrayList<>();
        for (IMMessage m : adapter(activity).getData()) {
            if (!MessageTypeHelper.isTimeMessage(m)) {
                rows.add(m);
            }
        }
        return rows;
    }

    /**
     * Returns the first message with the given direction and exact content, or null. content is
     * the receiver of equals, so a message whose content is null simply does not match.
     */
    private static IMMessage find(Activity activity, MsgDirectionEnum direction, String content) {
        for (IMMessage m : messages(activity)) {
            if (m.getDirect() == direction && content.equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void titleSendTextAndAgentReplies() {
        CustomerServiceActivity activity = open(AGENT);
        // The title is built from the agent's name and arrives asynchronously.
        waitFor(() -> "商城客服小美".contentEquals(activity.getTitle()));

        EditText input = activity.findViewById(R.id.et_message_input);
        // The emoji tag is sent as plain typed text, and the sent message's content must equal it
        // exactly.
        input.setText("你好[表情01]");
        activity.findViewById(R.id.btn_send).performClick();
        // The agent's reply is awaited first; the sent message is then expected in the list with
        // status success.
        waitFor(() -> find(activity, MsgDirectionEnum.In, "您好，商城客服小美为您服务，请问有什么可以帮您？") != null);
        IMMessage sent = find(activity, MsgDirectionEnum.Out, "你好[表情01]");
        assertEquals(MsgStatusEnum.success, sent.getStatus());
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());

        // the conversation is listed in the recent contacts, read while the chat is open
        List<RecentContact> recents = new ArrayList<>();
        // queryRecentContacts answers through a callback; the callback fills the list and waitFor
        // polls until it is no longer empty.
        NimHelper.queryRecentContacts(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                recents.addAll(result);
            }
        });
        waitFor(() -> !recents.isEmpty());
        assertEquals(AGENT, recents.get(0).getContactId());
        // The first recent contact is this agent with no unread messages.
        assertEquals(0, recents.get(0).getUnreadCount());
    }

    @Test
    public void offlineAgentTitleSaysSo() {
        // The offline agent's title is its name followed by the offline suffix in full-width
        // parentheses.
        CustomerServiceActivity activity = open(OFFLINE_AGENT);
        waitFor(() -> "商城客服小丽（离线）".contentEquals(activity.getTitle()));
    }

    @Test
    public void offlineAgentWithoutNameIsTitledByAccountOnce() throws Exception {
        // an offline agent named neither on the server nor in its IM profile
        ApiServer.start().data.get("message").getJSONArray("platforms").getJSONObject(0).getJSONArray("customerServices")
                .add(com.alibaba.fastjson.JSON.parseObject("{\"easeAcountUser\":\"cs_mall_09\",\"online\":0}"));
        NimStore.get().putUserInfo("cs_mall_09", "", "");
        ActivityController<CustomerServiceActivity> chat = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent().putExtra("accid", "cs_mall_09")).setup();
        // With no name from either source, the title falls back to the account itself plus the
        // offline suffix.
        waitFor(() -> "cs_mall_09（离线）".contentEquals(chat.get().getTitle()));
        // each return to the screen asks for the agent again
        chat.pause().resume();
        // awaitAnswers lets the repeated request finish, so the title check below sees what the
        // second answer did to the title.
        awaitAnswers();
        // The exact string shows the suffix appears once and is not added again by the second
        // answer.
        assertEquals("cs_mall_09（离线）", chat.get().getTitle().toString());
    }

    @Test
    public void historyPagesUpwardWithTimeTips() {
        long now = System.currentTimeMillis();
        // 35 messages, oldest first and ten minutes apart: message i is stamped (35 − i) × 10
        // minutes before now, so message 0 is 350 minutes old and message 34 is 10 minutes old.
        for (int i = 0; i < 35; i++) {
            LocalMessage m = (LocalMessage) MessageBuilder.createTextMessage(user, SessionTypeEnum.P2P, "第" + i + "条");
            m.setTime(now - (35 - i) * 10 * 60 * 1000L);
            // receive files each message as incoming from AGENT.
            NimStore.get().receive(AGENT, m);
        }
        // delivered before the chat opens (a delivery still queued would add them again as new)
        idle();
        CustomerServiceActivity activity = open(AGENT);
        // The first page holds the newest 30 messages, so it starts at message 5 (35 − 30).
        waitFor(() -> messages(activity).size() == 30);
        assertEquals("第5条", messages(activity).get(0).getContent());
        // ten minutes apart: a time tip before every message
        assertEquals(60, adapter(activity).getData().size());

        MessageListView list = activity.findViewById(R.id.view_message_list);
        // Scrolling to the top loads the next, older page with the remaining 5, which puts message
        // 0 first.
        list.scrollToPosition(0);
        waitFor(() -> messages(activity).size() == 35);
        assertEquals("第0条", messages(activity).get(0).getContent());
    }

    @Test
    public void pickedPhotoAndVideoAreSentAsAttachments() throws Exception {
        CustomerServiceActivity activity = open(AGENT);
        activity.findViewById(R.id.btn_photos).performClick();
        // The photos button starts a picker that is matched by class name only; the test then
        // answers in the picker's place by sending a result.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertTrue(picker.getComponent().getClassName().endsWith("ImagePickerActivity"));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 PNG, so compression has an image it can decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 64 zero bytes serve as the clip; its width, height and 4000 ms duration come from the
        // metadata registered next under its path.
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // as the picker hands back its choice, not the originals: the photo goes through compression
        ArrayList<String> paths = new ArrayList<>(java.util.Arrays.asList(photo.getPath(), clip.getPath()));
        // The chosen paths go in the "data" string-list extra, and the result is delivered for the
        // same picker intent that was started.
        Intent result = new Intent().putStringArrayListExtra("data", paths).putExtra("isSupportOriginal", false);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);

        // Exactly two messages, and both must reach success before their attachments are checked.
        waitFor(() -> messages(activity).size() == 2
                && messages(activity).stream().allMatch(m -> m.getStatus() == MsgStatusEnum.success));
        for (IMMessage m : messages(activity)) {
            // Each attachment's URL is a local path here, so the test checks the file exists on
            // disk.
            assertTrue(new File(((FileAttachment) m.getAttachment()).getUrl()).exists());
            if (m.getMsgType() == MsgTypeEnum.video) {
                // The video message keeps the 320 width read from the registered metadata.
                assertEquals(320, ((com.netease.nimlib.sdk.msg.attachment.VideoAttachment) m.getAttachment()).getWidth());
            } else {
                assertEquals(MsgTypeEnum.image, m.getMsgType());
            }
        }
    }

    @Test
    public void recallCopyAndResend() {
        CustomerServiceActivity activity = open(OFFLINE_AGENT);
        SessionMessageListAdapter adapter = adapter(activity);
        activity.<EditText>findViewById(R.id.et_message_input).setText("撤回我");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> find(activity, MsgDirectionEnum.Out, "撤回我") != null
                && find(activity, MsgDirectionEnum.Out, "撤回我").getStatus() == MsgStatusEnum.success);

        // Copy, recall and resend are driven through the adapter's listener rather than through
        // row menus.
        adapter.getListener().onCopyText("撤回我");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("撤回我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Recall is keyed by the message's uuid; the message is replaced by an outgoing recall
        // notice, and its original text no longer appears.
        adapter.getListener().onRecallMessage(find(activity, MsgDirectionEnum.Out, "撤回我").getUuid());
        waitFor(() -> find(activity, MsgDirectionEnum.Out, "你撤回了一条消息") != null);
        assertEquals(null, find(activity, MsgDirectionEnum.Out, "撤回我"));

        // sent while IM is signed out: failed; resent once signed in again
        NimHelper.logout();
        activity.<EditText>findViewById(R.id.et_message_input).setText("重发我");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> find(activity, MsgDirectionEnum.Out, "重发我") != null
                && find(activity, MsgDirectionEnum.Out, "重发我").getStatus() == MsgStatusEnum.fail);
        // IM is signed in again before the resend; resending by the failed message's uuid turns
        // that same message to success.
        NimHelper.login(user, "token");
        adapter.getListener().onResendMessage(find(activity, MsgDirectionEnum.Out, "重发我").getUuid());
        waitFor(() -> find(activity, MsgDirectionEnum.Out, "重发我").getStatus() == MsgStatusEnum.success);
    }

    @Test
    public void receivedVoicePlaysAndHeldButtonSendsVoice() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.aac");
        new FileOutputStream(clip).close();
        // An empty file serves as the voice clip, with a 500 ms duration that the MediaInfo below
        // also uses.
        IMMessage voice = NimStore.get().receive(AGENT, MessageBuilder.createAudioMessage(user, SessionTypeEnum.P2P, clip, 500));
        // idle lets the delivery finish before the chat opens, so the voice arrives with the
        // loaded history.
        idle();
        CustomerServiceActivity activity = open(AGENT);
        // the row fetches the clip from the store; the player gets the local copy
        waitFor(() -> ((FileAttachment) voice.getAttachment()).getPath() != null);
        // The player is told the local copy lasts 500 ms and needs no preparation delay, so it
        // prepares and completes on the looper.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((FileAttachment) voice.getAttachment()).getPath()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // Tapping the text of the incoming voice row starts playback.
        activity.findViewById(R.id.message_audio_left_text).performClick();
        // prepared: the row marks it read; then it plays to the end
        waitFor(() -> voice.getStatus() == MsgStatusEnum.read);
        // An empty session id on the adapter means no row is marked playing, so playback has
        // ended.
        waitFor(() -> "".equals(adapter(activity).getSessionId()));

        // Switches the input to voice mode, which brings up the press-to-talk button.
        activity.findViewById(R.id.iv_news_state_change).performClick();
        View talk = activity.findViewById(R.id.btn_press_speak);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the dialog times the press on the wall clock; a voice message needs at least 1 s
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // An outgoing audio message reaching success shows the held press was recorded and sent.
        waitFor(() -> messages(activity).stream().anyMatch(m -> m.getMsgType() == MsgTypeEnum.audio
                && m.getDirect() == MsgDirectionEnum.Out && m.getStatus() == MsgStatusEnum.success));
    }

    @Test
    public void voiceThatFailsWhilePlayingStopsItsRow() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.aac");
        new FileOutputStream(clip).close();
        IMMessage voice = NimStore.get().receive(AGENT, MessageBuilder.createAudioMessage(user, SessionTypeEnum.P2P, clip, 500));
        idle();
        CustomerServiceActivity activity = open(AGENT);
        waitFor(() -> ((FileAttachment) voice.getAttachment()).getPath() != null);
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(500, 0);
        // An error is scheduled 100 ms into the 500 ms clip, so playback fails instead of running
        // to the end.
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((FileAttachment) voice.getAttachment()).getPath()), broken);
        activity.findViewById(R.id.message_audio_left_text).performClick();
        // The voice is still marked read, since preparation succeeded before the error.
        waitFor(() -> voice.getStatus() == MsgStatusEnum.read);
        // the player failed: the row is no longer marked playing, so a tap can play it again
        waitFor(() -> "".equals(adapter(activity).getSessionId()));
    }

    @Test
    public void pressDuringTooShortTipRecordsANewVoice() throws Exception {
        CustomerServiceActivity activity = open(AGENT);
        // Voice mode again, so the press-to-talk button is on screen.
        activity.findViewById(R.id.iv_news_state_change).performClick();
        View talk = activity.findViewById(R.id.btn_press_speak);
        // released at once: "too short" shows for 500 ms
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Released at once, under the 1 s minimum, which brings up the too-short tip.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // pressed again while the tip shows, and held long enough
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // A sent audio message shows the second press began a new recording even though the first
        // press's tip was still up.
        waitFor(() -> messages(activity).stream().anyMatch(m -> m.getMsgType() == MsgTypeEnum.audio
                && m.getDirect() == MsgDirectionEnum.Out && m.getStatus() == MsgStatusEnum.success));
    }

    @Test
    public void oldMessageCannotBeRecalled() {
        LocalMessage old = (LocalMessage) MessageBuilder.createTextMessage(AGENT, SessionTypeEnum.P2P, "旧消息");
        // Stamped three minutes ago and sent through NimHelper before the chat opens, so it loads
        // as an outgoing message older than the recall limit.
        old.setTime(System.currentTimeMillis() - 3 * 60 * 1000L);
        NimHelper.sendMessage(old, null);
        CustomerServiceActivity activity = open(AGENT);
        waitFor(() -> find(activity, MsgDirectionEnum.Out, "旧消息") != null);
        adapter(activity).getListener().onRecallMessage(old.getUuid());
        // Three minutes exceeds the two-minute limit, so recall is refused with a toast and the
        // message stays in the list.
        waitFor(() -> "发送时间超过2分钟的消息不能被撤回".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find(activity, MsgDirectionEnum.Out, "旧消息"));
    }

    @Test
    public void cardsAndComplaintOpenTheirScreens() {
        CustomerServiceActivity activity = open(AGENT);
        // goodsId becomes the "gid" extra and fromp becomes "platId", both as strings.
        ProductMessageModel goods = com.alibaba.fastjson.JSON.parseObject(
                "{\"goodsName\":\"茶具\",\"goodsId\":88,\"fromp\":2}", ProductMessageModel.class);
        adapter(activity).getListener().onProductClick(goods);
        Intent detail = nextStarted(activity);
        assertEquals("88", detail.getStringExtra("gid"));
        assertEquals("2", detail.getStringExtra("platId"));

        // order, after-sale and old-order cards open only when the user sent them
        activity.<EditText>findViewById(R.id.et_message_input).setText("订单");
        activity.findViewById(R.id.btn_send).performClick();
        // The text just sent is the outgoing message the order, after-sale and old-order cards are
        // opened against.
        IMMessage mine = find(activity, MsgDirectionEnum.Out, "订单");
        adapter(activity).getListener().onOrderClick(com.alibaba.fastjson.JSON.parseObject(
                "{\"ordersSn\":\"S1\"}", OrderMessageModel.class), mine);
        assertEquals("S1", nextStarted(activity).getStringExtra("order_sn"));
        adapter(activity).getListener().onAfterSaleClick(com.alibaba.fastjson.JSON.parseObject(
                "{\"ordersSn\":\"S2\",\"goodsSn\":\"G2\"}", AfterSaleMessageModel.class), mine);
        // After-sale and old-order cards both open web pages, told apart by the path in
        // EXTRA_DATA_URL.
        assertTrue(nextStarted(activity).getStringExtra("EXTRA_DATA_URL").contains("/orders/services/show"));
        adapter(activity).getListener().onOldOrderClick(com.alibaba.fastjson.JSON.parseObject(
                "{\"order_sn\":\"S3\"}", OldOrderMessageModel.class), mine);
        assertTrue(nextStarted(activity).getStringExtra("EXTRA_DATA_URL").contains("/orders/show"));
        AuctionMessageModel auction = new AuctionMessageModel();
        auction.setUrl("jade://JD.Auction.Detail?auction_no=A9");
        adapter(activity).getListener().onAuctionClick(auction);
        assertTrue(nextStarted(activity).getComponent().getClassName().endsWith("AuctionDetailActivity"));
        SVideoMessageModel video = new SVideoMessageModel();
        video.setId("77");
        adapter(activity).getListener().onSVideoClick(video);
        // The short-video card passes its id as the "vId" extra.
        assertEquals("77", nextStarted(activity).getStringExtra("vId"));

        activity.findViewById(R.id.btn_complaint).performClick();
        Intent feedback = nextStarted(activity);
        // The complaint button opens feedback with objectType "3" and the agent's account as
        // objectId.
        assertEquals("3", feedback.getStringExtra("objectType"));
        assertEquals(AGENT, feedback.getStringExtra("objectId"));
    }

    @Test
    public void mediaTapOpensFullScreenPagerThatDownloadsOriginals() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "incoming.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File gif = new File(dir, "incoming.gif");
        java.nio.file.Files.write(gif.toPath(), java.util.Base64.getDecoder().decode(
                "R0lGODlhAQABAIAAAAAAAP///yH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="));
        File clip = new File(dir, "incoming.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        List<IMMessage> media = java.util.Arrays.asList(MessageBuilder.createImageMessage(user, SessionTypeEnum.P2P, photo),
                MessageBuilder.createImageMessage(user, SessionTypeEnum.P2P, gif),
                MessageBuilder.createVideoMessage(user, SessionTypeEnum.P2P, clip, 2000, 32, 18, "clip"));
        for (int i = 0; i < 3; i++) {
            ((LocalMessage) media.get(i)).setTime(System.currentTimeMillis() - (3 - i) * 1000L);
            NimStore.get().receive(AGENT, media.get(i));
        }
        idle();
        CustomerServiceActivity activity = open(AGENT);
        waitFor(() -> messages(activity).size() == 3);
        // the rows show thumbnails only; the originals stay in the store
        assertNull(((FileAttachment) media.get(0).getAttachment()).getPath());

        List<IMMessage> rows = adapter(activity).getData();
        // The tap on the GIF passes the whole row list and its index, so the viewer opens on all
        // three media with page 1 shown.
        adapter(activity).getListener().onImageClick(rows, rows.indexOf(media.get(1)));
        androidx.fragment.app.FragmentActivity viewer = Robolectric.buildActivity(
                com.nortatec.app.message.activity.MessageOriginalMediaActivity.class, nextStarted(activity)).setup().get();
        // The pager is taken as the first child of the content view rather than by id.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager)
                ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 1);
        // the page shown and its neighbours fetch their originals
        waitFor(() -> media.stream().allMatch(m -> ((FileAttachment) m.getAttachment()).getPath() != null));
        // the GIF's page plays it (an animated drawable, not one decoded frame)
        waitFor(() -> viewer.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof com.nortatec.app.message.fragment.MessageOriginalImageFragment)
                .anyMatch(page -> ((android.widget.ImageView) page.requireView().findViewById(R.id.photo_view)).getDrawable()
                        instanceof com.bumptech.glide.load.resource.gif.GifDrawable));

        // Jumping to page 2 without animation brings up the video page; idle lets it bind its
        // player.
        pager.setCurrentItem(2, false);
        idle();
        android.widget.VideoView video = viewer.findViewById(R.id.video_view);
        // The VideoView plays the downloaded local path of the clip.
        assertEquals(((FileAttachment) media.get(2).getAttachment()).getPath(), shadowOf(video).getVideoURIString());
    }

    @Test
    public void videoWhoseDownloadFailedIsFetchedAgainOnPlay() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lost.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        IMMessage video = NimStore.get().receive(AGENT,
                MessageBuilder.createVideoMessage(user, SessionTypeEnum.P2P, clip, 2000, 32, 18, "clip"));
        idle();
        CustomerServiceActivity activity = open(AGENT);
        // The thumbnail path appearing shows the row has finished with the store before the
        // original is removed.
        waitFor(() -> ((VideoAttachment) video.getAttachment()).getThumbPath() != null);
        // then the original goes missing from the store for a while: the viewer's download fails
        File stored = new File(((FileAttachment) video.getAttachment()).getUrl());
        // Deleting the file at the attachment's URL makes the viewer's download of the original
        // fail.
        assertTrue(stored.delete());
        List<IMMessage> rows = adapter(activity).getData();
        adapter(activity).getListener().onImageClick(rows, rows.indexOf(video));
        androidx.fragment.app.FragmentActivity viewer = Robolectric.buildActivity(
                com.nortatec.app.message.activity.MessageOriginalMediaActivity.class, nextStarted(activity)).setup().get();
        // The failed download shows as a toast in the viewer.
        waitFor(() -> "视频加载失败".equals(ShadowToast.getTextOfLatestToast()));

        // The file is written back; tapping the play view fetches the original again.
        java.nio.file.Files.write(stored.toPath(), new byte[64]);
        viewer.findViewById(R.id.video_play_view).performClick();
        waitFor(() -> ((FileAttachment) video.getAttachment()).getPath() != null);
        android.widget.VideoView player = viewer.findViewById(R.id.video_view);
        // The player is then given the newly downloaded local path.
        waitFor(() -> ((FileAttachment) video.getAttachment()).getPath().equals(shadowOf(player).getVideoURIString()));
    }
}
