/*
 * Exercises publishing in stages, each starting from a file made by video(), which writes 300
 * bytes and registers its size and duration with the metadata shadow. clipInTheEditor opens the
 * edit route and taps 下一步, and the extractor tracks each test adds decide whether the clip
 * succeeds and reaches the cover picker. The cover test picks frame 1, then drives the release
 * page through its JavaScript bridge to publish, and checks the server data, my videos and the
 * gallery copy. KeyFrameExtractor shadows every extractor in the class, and its static flags are
 * shared across tests, so a test that changes them restores them.
 */
package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.task.SerialExecutor;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.svideo.activity.SmallVideoCoversActivity;
import com.nortatec.app.svideo.bridge.EditorBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import standin.ApiServer;

/**
 * Publishing a small video: the editor trims the picked video to its first minute, the cover
 * picker uploads the chosen frame, and the release page's fields go out with the uploaded video;
 * my videos then holds it under 未发布.
 */
@Config(shadows = PublishTest.KeyFrameExtractor.class)
public class PublishTest extends SvideoTest {

    /**
     * Robolectric's extractor, whose track is one key frame at 0 s. Its own leaves the sample's
     * time and flags to the native code (0 here), on which the clipper would wait for ever.
     */
    @Implements(MediaExtractor.class)
    public static class KeyFrameExtractor extends ShadowMediaExtractor {
        /** The key frame's flags. */
        static int flags = MediaExtractor.SAMPLE_FLAG_SYNC;
        /**
         * Set on the first advance; from then on the sample time reports the end of the track.
         */
        private boolean advanced;

        @Override
        @Implementation
        protected boolean advance() {
            advanced = true;
            return super.advance();
        }

        @Implementation
        protected long getSampleTime() {
            // 0 for the single sample, then -1, which the extractor API uses for no more samples;
            // a read loop therefore sees one key frame at 0 s and then the end of the stream.
            return advanced ? -1 : 0;
        }

        @Implementation
        protected int getSampleFlags() {
            // Read from the static field on each call, so a test can change the flags before
            // clipping.
            return flags;
        }
    }

    @Test
    public void editorClipsTheFirstMinuteForTheCoverPicker() throws Exception {
        clipFirstMinute();
    }

    @Test(timeout = 30_000)
    public void editorClipsFromAKeyFrameThatIsAlsoAPartialFrame() throws Exception {
        // Adds the partial-frame bit to the key frame; the 30 s timeout turns a clip that never
        // ends into a failure instead of a hung run.
        KeyFrameExtractor.flags = MediaExtractor.SAMPLE_FLAG_SYNC | MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME;
        try {
            clipFirstMinute();
        } finally {
            // Restored in finally because the flags outlive this test.
            KeyFrameExtractor.flags = MediaExtractor.SAMPLE_FLAG_SYNC;
        }
    }

    @Test
    public void editorRefusesAClipWhoseVideoTrackCannotBeRead() throws Exception {
        String path = video("concert.mp4", 90_000);
        // Unlike clipFirstMinute's track, this video format sets no KEY_MAX_INPUT_SIZE; only the
        // audio track below has one.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        video.setLong(MediaFormat.KEY_DURATION, 90_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[300]);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 90_000_000L);
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[100]);

        clipInTheEditor(path);

        // The editor reports failure with a toast, and no next screen is started.
        assertTrue(await(() -> "视频处理失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Trims a 90 s video in the editor; the cover picker gets the clip (the whole 300-byte track). */
    private static void clipFirstMinute() throws Exception {
        String path = video("trip.mp4", 90_000);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        // Durations here are in microseconds: 90_000_000 µs is the same 90 s that video()
        // registered as 90_000 ms.
        format.setLong(MediaFormat.KEY_DURATION, 90_000_000L);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512);
        // The track's data is 300 bytes, returned as the one key-frame sample at 0 s.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[300]);

        clipInTheEditor(path);

        Intent covers = nextStarted();
        assertNotNull("the clip never ended", covers);
        assertEquals(SmallVideoCoversActivity.class.getName(), covers.getComponent().getClassName());
        File clip = new File(covers.getStringExtra("path"));
        // The clip is a new file, and its 300 bytes are the whole track, because the single sample
        // at 0 s falls inside the first minute.
        assertNotEquals(path, clip.getPath());
        assertEquals(300, clip.length());
    }

    @Test
    public void coverAndPageFieldsPublishToMyVideos() throws Exception {
        // Granted so that saving the published video to the gallery can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = video("VIDEO_1.mp4", 8_000);
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        // Frames at 0 and 1_000_000 µs (1 s), so the picker has two rows and position 1 is the
        // frame at 1 s.
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000, frame);

        Activity covers = open(new Intent(RuntimeEnvironment.getApplication(), SmallVideoCoversActivity.class).putExtra("path", path));
        RecyclerView frames = covers.findViewById(R.id.recycler_view);
        assertTrue(await(() -> frames.getAdapter().getItemCount() > 1));
        frames.measure(0, 0);
        frames.layout(0, 0, 1080, 2000);
        tap(frames.findViewHolderForAdapterPosition(1).itemView);
        tap(covers.findViewById(R.id.btn_confirm));
        Intent release = nextStarted();
        String cover = release.getStringExtra("coverUrl");
        // The chosen frame has been uploaded, and its URL is passed on as the cover.
        assertTrue(cover, cover.startsWith("https://res.example/"));
        // The 8_000 ms given to video() is passed through unchanged.
        assertEquals(8_000, release.getLongExtra("videoDuration", 0));

        Activity page = open(release);
        WebView web = (WebView) DetailFeedTest.find(page.getWindow().getDecorView(), WebView.class);
        // The release page reaches native code through the object registered as AndroidNative on
        // its WebView.
        EditorBridge bridge = (EditorBridge) shadowOf(web).getJavascriptInterface("AndroidNative");
        // The block field names the page callback; the evaluated JavaScript must carry the cover
        // URL.
        bridge.JD_GetCoverPath("{\"block\":\"onCover\"}");
        assertTrue(await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(cover)));
        // saveLocal true is what makes the gallery copy checked at the end.
        bridge.JD_ChangeSaveToLib("{\"saveLocal\":true}");
        bridge.JD_PublishVideo("{\"title\":\"新作手镯\",\"price\":880}");
        // Publishing opens my videos with the success flag set.
        Intent mine = nextStarted();
        assertTrue(mine.getBooleanExtra("isPublishSuccess", false));

        JSONArray videos = ApiServer.start().data.get("svideo").getJSONArray("videos");
        JSONObject added = videos.getJSONObject(videos.size() - 1);
        assertEquals("新作手镯", added.getString("title"));
        assertEquals("unpublished", added.getString("status"));
        // The 8_000 ms duration is stored on the server as 8 seconds.
        assertEquals("8", added.getString("duration"));
        assertTrue(added.getString("url").startsWith("https://res.example/"));

        FragmentActivity my = (FragmentActivity) open(mine);
        ((ViewPager) my.findViewById(R.id.vp_sv_person)).setCurrentItem(1);
        // Tab 1 lists unpublished videos, where the new one appears.
        assertTrue(await(() -> MyVideosTest.items(my, 1) > 0));
        // Saved to the gallery: a MediaStore row for the copy in Movies.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        assertTrue(await(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // The first MediaStore video row must point into external Movies and hold 300
                // bytes, the size of the source file.
                return c != null && c.moveToFirst() && new File(c.getString(0)).getParentFile().equals(movies)
                        && new File(c.getString(0)).length() == 300;
            }
        }));
    }

    @Test
    public void coverPickerClosedWhileFramesArriveDropsThem() throws Exception {
        String path = video("VIDEO_2.mp4", 8_000);
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000, frame);

        // The frames come while the screen closes: their updates wait on the main thread.
        CountDownLatch opened = new CountDownLatch(1);
        // Holds the executor with a task that waits on the latch until the screen has been set up.
        SerialExecutor.getInstance().getExecutor().execute(() -> {
            try {
                opened.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<SmallVideoCoversActivity> covers = Robolectric.buildActivity(SmallVideoCoversActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmallVideoCoversActivity.class).putExtra("path", path)).setup();
        opened.countDown();
        // Waiting on an empty task submitted after the latch opens lets the executor's earlier
        // work run before the screen is torn down.
        SerialExecutor.getInstance().getExecutor().submit(() -> { }).get();
        covers.pause().stop().destroy();
        // The queued main-thread updates run only after destroy, delivering the frames to a closed
        // screen; the test passes if that throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor as the capture screen does, with the picked video, and taps 下一步. */
    private static void clipInTheEditor(String path) throws Exception {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Edit").withString("video_path", path)
                .navigation(RuntimeEnvironment.getApplication());
        Activity edit = open(nextStarted());
        // Runs the editor's posted start-up work so its views exist before the button is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> next = new ArrayList<>();
        edit.getWindow().getDecorView().findViewsWithText(next, "下一步", View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view carries the 下一步 text.
        tap(next.get(0));
    }

    /** A video file the device reports as 720×1280 lasting durationMs. */
    private static String video(String name, long durationMs) throws Exception {
        File file = new File(StorageUtils.getVideoDirectory(), name);
        // Creates the video directory if needed; the 300 zero bytes stand for the file's content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[300]);
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Metadata is keyed by path and given as strings, with the duration in milliseconds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return path;
    }
}
