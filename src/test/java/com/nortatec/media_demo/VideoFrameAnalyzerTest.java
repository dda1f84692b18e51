/*
 * Runs VideoFrameAnalyzer on clips built in addClips and gathers its listener callbacks as strings
 * in analyze, which waits for the first end and then stops the analyzer. The ShadowDecoder named
 * in @Config takes the place of Robolectric's codec shadow, so the analyzer's callback-driven
 * decoding runs and every output buffer can be read as an Image. The upright and turned clips hold
 * the same ten frames; the tests compare the reported size, rotation, frame rate and the indices
 * of the frames passed on, for analysis by frame count, by frame rate and on a missing file.
 */
package com.nortatec.media_demo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.nortatec.app.AppTest;
import com.nortatec.media_demo.frame.FrameListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * The frame analyzer on a made clip (10 frames of 8×4 YUV, 10 fps, turned 90°): the extractor
 * feeds Robolectric's codec, which passes each frame through to its output. Robolectric's
 * RenderScript runs no kernels (the YUV to RGB step leaves the bitmap blank), so only the frames'
 * count, order and turned size are checked.
 */
@Config(shadows = VideoFrameAnalyzerTest.ShadowDecoder.class)
public class VideoFrameAnalyzerTest extends AppTest {

    /**
     * The frame size of both tracks; ShadowDecoder's images and planes use the same constants,
     * which keeps the decoded buffer layout in step with the track.
     */
    private static final int W = 8;
    private static final int H = 4;

    /** The made clip turned 90° at /sdcard/clip.mp4, the same clip upright at /sdcard/upright.mp4. */
    @Before
    public void addClips() {
        // One YUV 4:2:0 frame is width×height luma bytes plus half as many chroma bytes: 8×4×3/2 =
        // 48, so each track's 480 bytes are ten frames' worth.
        int size = W * H * 3 / 2;
        MediaFormat upright = MediaFormat.createVideoFormat("video/avc", W, H);
        upright.setLong(MediaFormat.KEY_DURATION, 1_000_000);
        upright.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/upright.mp4"), upright, new byte[size * 10]);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", W, H);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        format.setInteger(MediaFormat.KEY_ROTATION, 90);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/clip.mp4"), format, new byte[size * 10]);
        // The decoder copies each input buffer to its output unchanged, with input and output
        // buffers one frame in size.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(size, size, (in, out) -> out.put(in)));
        // Lists "c2.avc.decoder" as supporting the turned clip's format with the flexible YUV 420
        // colour format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
    }

    @Test
    public void everyOtherFrameIsReportedTurnedThenTheEnd() throws Exception {
        // 10 fps analysed every 5 frames a second: one frame in 2.
        assertEquals(List.of("4x8 90 1000000 10", "0: 4x8", "1: 4x8", "2: 4x8", "3: 4x8", "4: 4x8", "end"),
                analyze((analyzer, listener) -> analyzer.analyzeByFrameCount("/sdcard/clip.mp4", 5, listener)));
    }

    @Test
    public void uprightFramesAtFullSizeReachTheListenerUsable() throws Exception {
        // Without rotation the size stays 8x4, and none of the frames is marked recycled when the
        // listener gets it.
        assertEquals(List.of("8x4 0 1000000 10", "0: 8x4", "1: 8x4", "2: 8x4", "3: 8x4", "4: 8x4", "end"),
                analyze((analyzer, listener) -> analyzer.analyzeByFrameCount("/sdcard/upright.mp4", 5, listener)));
    }

    @Test
    public void oneFrameASecondTakesTheFirstFrameAndAMissingClipEnds() throws Exception {
        // Robolectric's extractor times every sample at 0, in the first second's window: all are taken.
        assertEquals(List.of("4x8 90 1000000 10", "0: 4x8", "1: 4x8", "2: 4x8", "3: 4x8", "4: 4x8",
                        "5: 4x8", "6: 4x8", "7: 4x8", "8: 4x8", "9: 4x8", "end"),
                analyze((analyzer, listener) -> analyzer.analyzeByFrameRate("/sdcard/clip.mp4", 1, listener)));
        // A path with no registered track gives only the end.
        assertEquals(List.of("end"),
                analyze((analyzer, listener) -> analyzer.analyzeByFrameRate("/sdcard/none.mp4", 1, listener)));
    }

    /**
     * Starts an analysis and returns what the listener got up to the first end (at most 10 s);
     * a recycled frame is marked so.
     */
    private static List<String> analyze(BiConsumer<VideoFrameAnalyzer, FrameListener> start) throws Exception {
        // A copy-on-write list, since callbacks may come on another thread than the test's.
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch end = new CountDownLatch(1);
        VideoFrameAnalyzer analyzer = new VideoFrameAnalyzer(RuntimeEnvironment.getApplication());
        start.accept(analyzer, new FrameListener() {
            @Override
            public void onVideoInfo(int width, int height, int degree, long duration, int frameRate, int imgCount) {
                events.add(width + "x" + height + " " + degree + " " + duration + " " + frameRate);
            }

            @Override
            public void onFrame(String filePath, Bitmap bitmap, long time, int index) {
                events.add(index + ": " + bitmap.getWidth() + "x" + bitmap.getHeight() + (bitmap.isRecycled() ? " recycled" : ""));
            }

            @Override
            public void onEnd() {
                // Only the first end is recorded, so a later onEnd adds no second "end" to the
                // list.
                if (end.getCount() > 0) {
                    events.add("end");
                }
                end.countDown();
            }
        });
        // The await result is not checked: after a timeout the events gathered so far are returned
        // and the test's comparison fails.
        end.await(10, TimeUnit.SECONDS);
        // Stopped after the wait, so the analyzer's work ends before the list is returned.
        analyzer.stop();
        return events;
    }

    /**
     * Robolectric's codec where a device's decoder differs: it takes its callback after configure
     * (Robolectric's decides on callbacks at configure), and gives each output buffer as a
     * YUV_420_888 image, NV12 in memory (Robolectric's has no images).
     */
    @Implements(MediaCodec.class)
    public static class ShadowDecoder extends ShadowMediaCodec {

        @Implementation
        @Override
        protected void native_setCallback(MediaCodec.Callback callback) {
            super.native_setCallback(callback);
            // Setting isAsync once the callback is known makes the shadow deliver buffers through
            // the callback even when setCallback comes after configure.
            ReflectionHelpers.setField(ShadowMediaCodec.class, this, "isAsync", callback != null);
        }

        @Implementation
        protected Image getOutputImage(int index) {
            // The buffer the pass-through codec filled is read as NV12: W×H luma bytes, then U and
            // V bytes interleaved.
            ByteBuffer data = getBuffer(false, index);
            // Luma at offset 0 with pixel stride 1; U at W*H and V one byte after it, both with
            // pixel stride 2, which is the NV12 interleaving; every plane's rows are W bytes.
            Image.Plane[] planes = {plane(data, 0, 1), plane(data, W * H, 2), plane(data, W * H + 1, 2)};
            return new Image() {
                {
                    // Marks the image open; close clears the flag again.
                    mIsImageValid = true;
                }

                @Override
                public int getFormat() {
                    return ImageFormat.YUV_420_888;
                }

                @Override
                public int getWidth() {
                    return W;
                }

                @Override
                public int getHeight() {
                    return H;
                }

                @Override
                public long getTimestamp() {
                    return 0;
                }

                @Override
                public int getTransform() {
                    return 0;
                }

                @Override
                public int getScalingMode() {
                    return 0;
                }

                @Override
                public Plane[] getPlanes() {
                    return planes;
                }

                @Override
                public void close() {
                    mIsImageValid = false;
                }
            };
        }

        private static Image.Plane plane(ByteBuffer data, int offset, int pixelStride) {
            // duplicate leaves the codec buffer's position untouched, and slice makes byte 0 of
            // the plane's buffer the byte at offset.
            ByteBuffer bytes = ((ByteBuffer) data.duplicate().position(offset)).slice();
            return new Image.Plane() {
                @Override
                public int getRowStride() {
                    return W;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return bytes;
                }
            };
        }
    }
}
