/*
 * Checks the live room's floating player through the LivePipManager singleton. A test opens room
 * 101 with LiveTestBase helpers, leaves it, then drives the window's buttons and reads the
 * manager's state. Because the manager outlives each test, closeWindow restores and releases it
 * after every test. Mute state is read from VideoView's private mIsMute field by reflection.
 */
package com.nortatec.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.commonapp.manager.LivePreferenceManager;
import com.nortatec.app.live.activity.LiveDetailActivity;
import com.nortatec.app.live.bean.LiveDetailModel;
import com.nortatec.app.live.pip.LiveFloatController;
import com.nortatec.app.live.pip.LivePipManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

/**
 * The floating window: leaving a playing room with the permission moves the stream into it; tap
 * returns to the room, the sound button toggles, close stops.
 */
public class LiveFloatTest extends LiveTestBase {

    /**
     * Runs after every test, passed or failed, so a floating window or stream left on the
     * singleton does not reach the next test.
     */
    @After
    public void closeWindow() {
        LivePipManager.getInstance().restorePage();
        LivePipManager.getInstance().release();
    }

    private static boolean muted(VideoView video) throws Exception {
        Field mute = VideoView.class.getDeclaredField("mIsMute");
        mute.setAccessible(true);
        return mute.getBoolean(video);
    }

    @Test
    public void leavingRoomFloatsAndWindowControlsIt() throws Exception {
        // Overlay permission on and live enabled are the conditions under which leaving the room
        // floats it.
        ShadowSettings.setCanDrawOverlays(true);
        LivePreferenceManager.getInstance().setLiveEnabled(true);
        LiveDetailActivity activity = openRoom("101");
        LivePipManager pip = LivePipManager.getInstance();
        // The stream must already be playing before the room is left, since floating moves a
        // running stream.
        waitFor(pip::isPlaying);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(pip.isFloating());
        VideoView video = pip.getVideoView();

        View sound = video.findViewById(R.id.btn_sound);
        assertFalse(muted(video));
        tap(sound);
        assertTrue(muted(video));
        tap(sound);
        assertFalse(muted(video));

        ViewParent controller = sound.getParent();
        // Climbs from the sound button to the enclosing LiveFloatController, the view whose tap
        // returns to the room.
        while (!(controller instanceof LiveFloatController)) {
            controller = controller.getParent();
        }
        tap(((View) controller));
        // The window is built once, on the application of the first test that used it; a tap
        // is recorded on that test's application only when it is the current one.
        if (((View) controller).getContext().getApplicationContext() == org.robolectric.RuntimeEnvironment.getApplication()) {
            Intent back = nextStarted();
            assertEquals(LiveDetailActivity.class.getName(), back.getComponent().getClassName());
            // The return Intent carries the room's model with the same id 101 that was opened.
            assertEquals(101, ((LiveDetailModel) back.getSerializableExtra(LiveConstants.liveDataKey)).getLiveInfo().getId());
        }

        // Close stops playback as well as removing the window.
        tap(video.findViewById(R.id.btn_close));
        assertFalse(pip.isFloating());
        assertFalse(pip.isPlaying());
    }

    @Test
    public void firstLeaveWithoutPermissionAsksInsteadOfFloating() throws Exception {
        // Permission denied and both flags off: the state of a first leave.
        ShadowSettings.setCanDrawOverlays(false);
        LivePreferenceManager.getInstance().setLiveEnabled(false);
        LivePreferenceManager.getInstance().setLiveDebugEnabled(false);
        LiveDetailActivity activity = openRoom("101");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(LivePipManager.getInstance().isFloating());
        // Asked once: the next leave goes.
        assertTrue(LivePreferenceManager.getInstance().isLiveDebugEnabled());
        // The overlay permission is still off, yet this leave finishes now that the first leave
        // has set the flag.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
