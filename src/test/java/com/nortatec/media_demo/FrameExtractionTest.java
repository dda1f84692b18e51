/*
 * Runs ThumbnailGenerator.extractByCount on files whose metadata and frames are registered with
 * Robolectric's MediaMetadataRetriever shadow, with the work on a single-thread executor the test
 * shuts down and awaits before reading results. The Recorder turns each callback into a string, so
 * a whole callback order is checked with one list comparison, and the JPEG written for a frame is
 * decoded back to check its size and colour. Native graphics mode makes bitmaps hold real pixels,
 * which the colour check and the JPEG round trip need.
 */
package com.nortatec.media_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.nortatec.app.AppTest;
import com.nortatec.media_demo.frame.FrameListener;
import com.nortatec.media_demo.thumb.ThumbnailGenerator;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Thumbnails of a video (made with Robolectric's media shadows) through the frame callbacks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameExtractionTest extends AppTest {

    /** Records what the generator reports. */
    static class Recorder implements FrameListener {
        final List<String> events = new ArrayList<>();
        final List<String> files = new ArrayList<>();

        @Override
        public void onVideoInfo(int width, int height, int degree, long duration, int frameRate, int imgCount) {
            // Records width, height, rotation, duration and image count; the frame rate is left
            // out.
            events.add(width + "x" + height + " " + degree + " " + duration + " " + imgCount);
        }

        @Override
        public void onFrame(String filePath, Bitmap bitmap, long time, int index) {
            events.add("frame " + index + " " + time);
            files.add(filePath);
        }

        @Override
        public void onEnd() {
            events.add("end");
        }
    }

    @Test
    public void thumbnailsByCountCoverTheVideo() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // 10 s calibrates to 9.4 s: three frames at 0, 4.7 and 9.4 s.
        float[] times = {0f, 4.7f, 10.0f - 0.6f};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < times.length; i++) {
            Bitmap frame = Bitmap.createBitmap(192, 108, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            // Frames are registered at times in microseconds, the unit getFrameAtTime takes, while
            // the callbacks report milliseconds (4.7 s is reported as 4700).
            ShadowMediaMetadataRetriever.addFrame(path, (long) (times[i] * 1000000L), frame);
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ThumbnailGenerator generator = new ThumbnailGenerator(executor);
        // 0.1 of the 1920×1080 video is 192×108, the size of the registered frames.
        generator.setScale(0.1f);
        Recorder recorder = new Recorder();
        generator.extractByCount(path, new File(video.getParent(), "thumb").getAbsolutePath(), 3, recorder);
        executor.shutdown();
        // awaitTermination must return true, or the events could be read while the task is still
        // running.
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));

        // With rotation 90 the reported size is swapped to 1080x1920, and each of the three frames
        // arrives in order before the end.
        assertEquals(List.of("1080x1920 90 10000 3", "frame 0 0", "frame 1 4700", "frame 2 9400", "end"), recorder.events);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(recorder.files.get(2)).toPath());
        Bitmap last = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved thumbnail is 108 wide and 192 high, so the 192×108 frame was turned by the
        // video's 90° before saving; a strong blue channel shows file 2 holds the third, blue
        // frame.
        assertEquals(108, last.getWidth());
        assertEquals(192, last.getHeight());
        assertTrue(Color.blue(last.getPixel(50, 50)) > 200);
    }

    @Test
    public void longVideoThumbnailsTakeTheScaleSetOnVideoInfo() throws Exception {
        File video = File.createTempFile("long", ".mp4");
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1200000");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(192, 108, Bitmap.Config.ARGB_8888));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ThumbnailGenerator generator = new ThumbnailGenerator(executor);
        // As the covers screen does, the scale is set once the size is known; the first cover is enough.
        Recorder recorder = new Recorder() {
            @Override
            public void onVideoInfo(int width, int height, int degree, long duration, int frameRate, int imgCount) {
                super.onVideoInfo(width, height, degree, duration, frameRate, imgCount);
                // The scale is set only here, after the generator has read the size and before it
                // produces any frame.
                generator.setScale(0.1f);
            }

            @Override
            public void onFrame(String filePath, Bitmap bitmap, long time, int index) {
                super.onFrame(filePath, bitmap, time, index);
                // Cancelling after the first frame stops the other thumbnails; the expected events
                // still end with "end", so the end is reported after a cancel too.
                generator.cancel();
            }
        };
        // 1199.4 s at 30 s steps: 41 thumbnails.
        generator.extractByCount(path, new File(video.getParent(), "thumb").getAbsolutePath(), 3, recorder);
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));

        // The reported image count is 41, not the 3 passed in, for this 1200 s video, yet only
        // frame 0 is produced because of the cancel.
        assertEquals(List.of("1920x1080 0 1200000 41", "frame 0 0", "end"), recorder.events);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(recorder.files.get(0)).toPath());
        // The saved width 192 matches the 0.1 scale of the 1920-wide video set in onVideoInfo.
        assertEquals(192, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void missingVideoOnlyEnds() {
        Recorder recorder = new Recorder();
        // No metadata is registered for this path, so the generator reports neither video info nor
        // any frame, only the end.
        new ThumbnailGenerator(Executors.newSingleThreadExecutor()).extractByCount("/no/such.mp4", "/tmp/t", 3, recorder);
        assertEquals(List.of("end"), recorder.events);
    }
}
