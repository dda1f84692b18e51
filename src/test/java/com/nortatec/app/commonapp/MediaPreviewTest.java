/*
 * Drives a web page's JD_PreviewMedia bridge call through to MediaPreviewActivity. The first test
 * sends a two-item list, an image then a video, starting at index 1. It opens the intent that call
 * started, plays and pauses the video, turns back to the image and taps it to finish the screen.
 * The second test checks that an index past the list's end, and an empty list, start nothing. The
 * shown helper picks the page on screen by its resumed preview fragment, because the pager may
 * also hold neighbouring pages as fragments.
 */
package com.nortatec.app.commonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.AppTest;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.watchmeida.MediaPreviewActivity;
import com.nortatec.app.commonapp.watchmeida.preview.ImagePreviewFragment;
import com.nortatec.app.commonapp.watchmeida.preview.VideoPreviewFragment;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The media preview a page opens with JD_PreviewMedia: pages of images and videos, swiping, play
 * and pause, tap to close.
 */
public class MediaPreviewTest extends AppTest {

    /**
     * One URL used in the JSON list, in the ShadowMediaPlayer registration and for playback, so
     * all three must match.
     */
    private static final String VIDEO = "https://res.example/appdir/video/v1.mp4";

    @Test
    public void pageOpensPreviewThatSwipesPlaysAndCloses() {
        WebViewActivity page = Flows.open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/feedback/live")));
        // The object the page reaches under the name AndroidNative; calling it directly makes the
        // page's call.
        WebBridge bridge = (WebBridge) shadowOf(page.getWebView()).getJavascriptInterface("AndroidNative");
        // index 1 selects the second entry, the video (isVideo 1), so the pager must open on it
        // rather than on the image.
        bridge.JD_PreviewMedia("{\"index\":1,\"list\":[{\"ossImagePath\":\"https://res.example/a.jpg\",\"isVideo\":0},"
                + "{\"ossImagePath\":\"https://res.example/v1.jpg\",\"ossVideoPath\":\"" + VIDEO + "\",\"isVideo\":1}]}");
        Intent intent = Flows.nextStarted();
        assertEquals(MediaPreviewActivity.class.getName(), intent.getComponent().getClassName());

        // Registers a 10000 ms duration for this source before the activity opens, so the shadow
        // media player knows the video when the fragment sets it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPreviewActivity preview = Flows.open(MediaPreviewActivity.class, intent);
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // Waits until the resumed fragment is the video one before touching its views.
        assertTrue(Flows.waitFor(() -> shown(preview) instanceof VideoPreviewFragment));
        Fragment video = shown(preview);

        video.getView().findViewById(R.id.start_play_img).performClick();
        View playStatus = video.getView().findViewById(R.id.play_status_img);
        // play_status_img's selected state follows playback: selected while playing, cleared once
        // the second click pauses.
        assertTrue("playing", Flows.waitFor(playStatus::isSelected));
        playStatus.performClick();
        assertTrue("paused", Flows.waitFor(() -> !playStatus.isSelected()));

        // Back to page 0, the image, which must also resume before its view is tapped.
        pager.setCurrentItem(0);
        assertTrue(Flows.waitFor(() -> shown(preview) instanceof ImagePreviewFragment));
        assertFalse(preview.isFinishing());
        // Goes through ReportsTest.tap so the app's double-tap guard doesn't drop the click;
        // tapping the image finishes the preview.
        ReportsTest.tap(shown(preview).getView().findViewById(R.id.photo_cover_pinch_img));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewOutsideTheListIsNotOpened() {
        WebViewActivity page = Flows.open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/feedback/live")));
        WebBridge bridge = (WebBridge) shadowOf(page.getWebView()).getJavascriptInterface("AndroidNative");
        // Index 2 is past a one-item list, and the next call has no items at all; neither may
        // start an activity.
        bridge.JD_PreviewMedia("{\"index\":2,\"list\":[{\"ossImagePath\":\"https://res.example/a.jpg\"}]}");
        bridge.JD_PreviewMedia("{\"index\":0,\"list\":[]}");
        assertEquals(null, Flows.nextStarted());
    }

    /** The page the pager shows: the one preview fragment resumed. */
    private static Fragment shown(MediaPreviewActivity preview) {
        // Returns the first resumed image or video preview fragment, or null while none is
        // resumed, as during a page change; callers wait until it has the wanted type.
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && (fragment instanceof ImagePreviewFragment
                    || fragment instanceof VideoPreviewFragment)) {
                return fragment;
            }
        }
        return null;
    }
}
