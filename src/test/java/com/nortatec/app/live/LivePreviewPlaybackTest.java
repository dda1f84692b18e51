/*
 * Drives the preview screen of room 103 and the playback screen of room 104 through openRoom,
 * which starts the checking screen and opens whatever activity it launches, so each test also
 * checks that the status leads to the right screen. Assertions combine screen state with
 * ApiServer's live data (reminds, focuses) and with messages posted to NimStore's chat rooms.
 * waitFor runs the main looper until each asynchronous answer lands. The last test covers the
 * checking screen alone: an unknown id and a missing id both end with it finishing.
 */
package com.nortatec.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.player.VideoView;
import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.nortatec.app.live.activity.LivePlayBackActivity;
import com.nortatec.app.live.activity.LivePreviewActivity;
import com.nortatec.app.live.activity.LiveStatusCheckingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

/**
 * The preview screen (chat and introduction tabs, remind me) and the playback screen (recording
 * with seek and pause, room-info dialog with follow), each opened through the checking screen.
 */
public class LivePreviewPlaybackTest extends LiveTestBase {

    @Test
    public void previewRemindsAndShowsIntroduction() throws Exception {
        // The result of openRoom is cast to the type declared here, so a checking screen that
        // opened another activity for room 103 fails at this assignment.
        LivePreviewActivity activity = openRoom("103");
        View remind = activity.findViewById(R.id.tv_remind);
        assertEquals(View.VISIBLE, remind.getVisibility());
        tap(remind);
        waitFor(() -> remind.getVisibility() == View.GONE);
        // The button is waited on before the reminds array is checked, since the request completes
        // asynchronously; the room is stored as the string "103".
        assertTrue(ApiServer.start().data.get("live").getJSONArray("reminds").contains("103"));

        // Choosing the introduction tab moves the pager to index 1, and its text view may not
        // exist yet when the page changes, so it is waited for separately.
        click(activity, R.id.radio_introduce);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitFor(() -> pager.getCurrentItem() == 1);
        waitFor(() -> activity.findViewById(R.id.text_view) != null);
        assertEquals("阿梅的蜜蜡小课堂", ((TextView) activity.findViewById(R.id.text_view)).getText().toString());

        // Opened again, the room remembers the reminder.
        LivePreviewActivity again = openRoom("103");
        // ApiServer is reset only in prepare, so the reminder recorded above is still there when
        // the room opens a second time.
        assertEquals(View.GONE, again.findViewById(R.id.tv_remind).getVisibility());
    }

    @Test
    public void previewChatsAndSharesFromTitleBar() throws Exception {
        // Posted before the room opens, into the chat room this preview is expected to join, so it
        // must arrive as history; the next post arrives while the screen is open.
        NimStore.get().postChatRoomMessage("9003", "u2", MsgTypeEnum.text, "{\"type\":\"groupchat\",\"content\":\"几点开播\"}");
        LivePreviewActivity activity = openRoom("103");
        RecyclerView chat = activity.findViewById(R.id.recycler_view);
        waitFor(() -> chatShows(chat, "几点开播"));
        NimStore.get().postChatRoomMessage("9003", "u3", MsgTypeEnum.text, "{\"type\":\"groupchat\",\"content\":\"来了\"}");
        waitFor(() -> chatShows(chat, "来了"));
        ((EditText) activity.findViewById(R.id.et_bottom_input)).setText("等开播");
        click(activity, R.id.btn_bottom_send);
        // The sent text is waited for in the same chat list as incoming messages.
        waitFor(() -> chatShows(chat, "等开播"));

        // A share made from the title bar's sheet is announced in the chat.
        tap(activity.getRightInfoView());
        shareToQQ(activity.getSupportFragmentManager(), "https://m.site.example/lives/103");
        // chatShows also matches a message's type, so "shareLive" here finds the announcement by
        // its type rather than its content.
        waitFor(() -> chatShows(chat, "shareLive"));
    }

    @Test
    public void playbackPlaysSeeksPausesAndFollowsFromInfo() throws Exception {
        LivePlayBackActivity activity = openRoom("104");
        VideoView video = activity.findViewById(R.id.video_player);
        waitFor(video::isPlaying);

        // prepare gives every stream a 60000 ms duration, so seeking to 30000 lands halfway
        // through the recording.
        SeekBar seek = activity.findViewById(R.id.vod_display_seekbar);
        seek.setProgress(30000);
        // The seek is triggered by invoking the listener's stop-tracking callback directly, as the
        // end of a drag would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor(() -> video.getCurrentPosition() >= 30000);
        CheckBox pause = activity.findViewById(R.id.vod_display_pause);
        tap(pause);
        waitFor(() -> !video.isPlaying());

        // The top info block opens the dialog tagged LiveRoomInfoDialog; following from it records
        // anchor id "11" in focuses and hides the screen's own follow button.
        click(activity, R.id.ll_live_detail_vp_main_top_info);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LiveRoomInfoDialog") != null);
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveRoomInfoDialog");
        tap(info.getDialog().findViewById(R.id.btn_live_focus));
        waitFor(() -> ApiServer.start().data.get("live").getJSONArray("focuses").contains("11"));
        waitFor(() -> activity.findViewById(R.id.ll_live_detail_vp_main_top_info_focus).getVisibility() == View.GONE);
    }

    @Test
    public void unknownRoomClosesCheckingScreenWithoutOpening() throws Exception {
        // An id the server does not know: the checking screen must finish and start nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStatusCheckingActivity.class);
        intent.putExtra(LiveConstants.liveIdKey, "999");
        ActivityController<LiveStatusCheckingActivity> checking = Robolectric.buildActivity(LiveStatusCheckingActivity.class, intent).setup();
        waitFor(() -> checking.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Without an id nothing is asked.
        ActivityController<LiveStatusCheckingActivity> empty = Robolectric.buildActivity(LiveStatusCheckingActivity.class).setup();
        // Finishing is asserted straight after setup, with no waitFor, so it has to happen during
        // creation.
        assertTrue(empty.get().isFinishing());
    }
}
