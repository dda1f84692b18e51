/*
 * Produces JPEG thumbnails from a video file at evenly spaced times. An extract call probes width,
 * height, rotation and duration synchronously on the caller's thread, works out how many images to
 * make and how far apart they fall, and reports that through onVideoInfo. It then queues one task
 * on the executor that writes each image, reports its path through onFrame and finishes with
 * onEnd. The fields hold the latest run's values, and the volatile cancelled flag is shared
 * between the caller's thread and any queued task.
 */
package com.nortatec.media_demo.thumb;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.esay.ffmtool.FfmpegTool;
import com.nortatec.media_demo.frame.FrameListener;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * 从视频文件中提取图像
 */
public class ThumbnailGenerator {

    /**
     * Replaced by each extract call.
     */
    private FrameListener listener = null;
    // 图像缩放比例
    private float scale = 0.0f;

    private ExecutorService executor = null;

    /**
     * Display size from probeVideo, with width and height swapped for quarter-turn rotations.
     */
    private int width = 0;
    private int height = 0;
    //视频总时长
    private float duration = 0;
    //生成的缩略图总量
    private int frameCount = 0;
    //生成缩略图的时间帧间隔
    private float interval = 0;
    //执行过程中是否被取消操作
    private volatile boolean cancelled = false;

    /**
     * Start index for the extractFrames loop. Indices below it are skipped but still counted in
     * the total, and the reported indices stay absolute.
     */
    private int startIndex = 0;

    public ThumbnailGenerator(ExecutorService executor) {
        this.executor = executor;
        startIndex = 0;
    }

    // 设置图像缩放比例
    public void setScale(float scale) {
        // Stored rounded to two decimals, so 0.333 becomes 0.33; the value stays 0.0 until set.
        this.scale = roundTo(scale, 2);
    }

    // 设置起始帧
    public void setStartIndex(int index) {
        // Negative indices clamp to 0.
        startIndex = index < 0 ? 0 : index;
    }

    /**
     * 按图像张数计算时间间隔
     *
     * @param videoPath 视频文件绝对路径
     * @param output    视频帧存储路径+文件名称前缀，文件以 .jpeg 结尾
     * @param n         图像张数
     * @param listener data frame listener
     */
    public void extractByCount(@NonNull String videoPath, @NonNull String output, int n,
                               @NonNull FrameListener listener) {
        // Count mode: extractFrames derives the interval from n and the duration.
        extractFrames(videoPath, output, n, 0, listener);
    }

    /**
     * 按时间间隔生成图像
     *
     * @param videoPath      视频文件绝对路径
     * @param output         文件存放位置
     * @param frameCount     每秒生成几张缩略图
     * @param listener 数量监听
     */
    public void extractByInterval(@NonNull String videoPath, @NonNull String output, int frameCount,
                               @NonNull FrameListener listener) {
        // Rate mode: frameCount images per second, which computeInterval turns into an interval in
        // seconds.
        extractFrames(videoPath, output, 0, frameCount, listener);
    }

    /**
     * 按图像张数生成，张数无效时按每秒一张生成
     *
     * @param videoPath      视频文件绝对路径
     * @param output         文件存放位置
     * @param frameCount     图像张数(<=0 时按每秒一张生成)
     * @param listener 数量监听
     */
    public void extractAuto(@NonNull String videoPath, @NonNull String output, int frameCount,
                               @NonNull FrameListener listener) {
        // Zero or negative counts fall back to rate mode at one image per second.
        if (frameCount <= 0) {
            // 按每秒一张生成
            extractFrames(videoPath, output, 0, 1, listener);
        } else {
            extractFrames(videoPath, output, frameCount, 0, listener);
        }
    }

    private void extractFrames(@NonNull String videoPath, final @NonNull String output,
                              int imgCount, int framePerSecond, @NonNull FrameListener listener) {
        // With no listener nothing can be reported, so the call returns without doing anything.
        if (listener == null) {
            return;
        }
        this.listener = listener;
        // Invalid input ends the run through onEnd alone, without onVideoInfo.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(output)) {
            listener.onEnd();
            return;
        }

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            listener.onEnd();
            return;
        }

        // At least one mode must be positive; when both are, count mode wins below.
        if (imgCount <= 0 && framePerSecond <= 0) {
            listener.onEnd();
            return;
        }

        // Reset on every call. Because the flag is shared, this also clears a cancel aimed at a
        // task still running from an earlier call.
        cancelled = false;

        // Runs on the calling thread and rethrows any metadata or parsing failure unchanged.
        int [] videoInfo = probeVideo(videoPath);
        width = videoInfo[0];
        height = videoInfo[1];

        //生成缩略图的时间间隔
        float interval = computeInterval(framePerSecond);
        float durationFloat = computeDuration(videoInfo[3]); //进行校准

        int actualCount;
        // Each count is floor(duration / interval), plus 1 when the interval divides the duration
        // exactly, otherwise plus 2 for an extra final image at the exact end. For example, rate
        // mode at 2 per second on 9.4 s gives 18 + 2 = 20 images, at 0, 0.5 … 9.0 and 9.4.
        if (imgCount > 0) {
            // A single requested image still yields several. Videos up to 60 s give 2, and longer
            // ones give one per 60 s plus the end, so 150 s gives 2 + 2 = 4 images, at 0, 60, 120
            // and 150.
            if (imgCount == 1) {
                // 优先保证每间隔60s生成一张
                float base = 60f;
                actualCount = durationFloat <= base
                        ? 2 //不超过60s统一生成两张
                        : (((int) (durationFloat / base))
                        + ((durationFloat % base == 0) ? 1 : 2));
                interval = base; //imgCount 为 1时，按每60秒生成一张
            } else {
                // Up to 60 s the images are spread evenly from 0 to the end. For example, 3 images
                // on 9.4 s are 4.7 s apart, at 0, 4.7 and 9.4.
                if (durationFloat <= 60) {
                    // 按结束帧等分
                    interval = roundTo(durationFloat / (imgCount - 1), 1);
                    actualCount = imgCount;
                } else {
                    // 按60s内等分的间隔生成
                    float base = 60f;
                    // Longer videos keep the spacing imgCount would have over 60 s, so the count
                    // grows with length. For example, 4 images give a 20 s interval, and a 100 s
                    // video then gets 5 + 1 = 6 images.
                    interval = roundTo(base / (imgCount - 1), 1);
                    actualCount = (int) (durationFloat / interval)
                            + ((durationFloat % interval == 0) ? 1 : 2);
                }
            }
        } else {
            // 按时间间隔次数插值
            actualCount = ((int) (durationFloat / interval))
                    + ((durationFloat % interval == 0) ? 1 : 2);
        }

        // Fields are written before the task is queued; the task reads final copies so a later
        // call cannot change a running task.
        duration = durationFloat;
        frameCount = actualCount;
        this.interval = interval;
        final FrameListener taskListener = listener;
        final float taskDuration = durationFloat;
        final int taskCount = actualCount;
        final float taskInterval = interval;
        final int taskWidth = width;
        final int taskHeight = height;
        final int taskStart = startIndex;

        // Called on the caller's thread before the task is queued. The duration is in
        // milliseconds, and the frame rate is always 0 from probeVideo.
        listener.onVideoInfo(
                width, height, videoInfo[2],
                videoInfo[3], videoInfo[4], frameCount);
        // Taken after onVideoInfo, where a caller may set the scale for this run.
        final float taskScale = scale;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Starting at startIndex skips earlier images while keeping the same time points
                // for the rest.
                for (int index = taskStart; index < taskCount; index++) {
                    if (cancelled) {
                        break;
                    }

                    float timePos;
                    // The last image uses the calibrated duration, not index * interval, which may
                    // fall before or beyond it.
                    if (index == taskCount - 1) {
                        // 截取最后一帧图像
                        timePos = taskDuration;
                    } else {
                        timePos = index * taskInterval;
                    }

                    // Names join the output prefix with the current time in milliseconds.
                    final String filePath = output + System.currentTimeMillis() + ".jpeg";

                    FfmpegTool.a(videoPath, filePath, timePos, taskWidth, taskHeight, taskScale);
                    // The flag is checked before and after each extraction, so after cancel no
                    // further onFrame arrives, but the loop still ends with onEnd.
                    if (cancelled) {
                        break;
                    }
                    // Time is reported in whole milliseconds, so 0.5 s becomes 500.
                    taskListener.onFrame(filePath, null, (int)(timePos*1000), index);
                }
                // Runs once after the loop, whether it finished or was cancelled.
                taskListener.onEnd();
            }
        });
    }

    /**
     * 截取视频指定时间的一帧图像
     *
     * @param videoPath      视频文件绝对路径
     * @param output       文件存放位置
     * @param timePos      截取时间位置(单位: 秒)
     * @param listener   图片回调
     */
    public void extractSingleFrame(@NonNull String videoPath, final @NonNull String output,
                                   final float timePos, @NonNull FrameListener listener) {
        if (listener == null) {
            return;
        }
        this.listener = listener;
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(output)) {
            listener.onEnd();
            return;
        }

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            listener.onEnd();
            return;
        }

        int [] videoInfo = probeVideo(videoPath);
        width = videoInfo[0];
        height = videoInfo[1];

        // Reports a count of 0 because a single frame is taken.
        this.listener.onVideoInfo(
                width, height, videoInfo[2],
                videoInfo[3], videoInfo[4], 0);

        // Unlike extractFrames, this task reads the width, height, scale and listener fields when
        // it runs, so a later call made before it runs changes what it uses.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String filePath = output + System.currentTimeMillis() + ".jpeg";
                float pos = timePos;
                // Negative positions are clamped to the start of the video.
                if (pos < 0) {
                    pos = 0f;
                }
                FfmpegTool.a(videoPath, filePath,
                        pos, width, height, scale);
                File outImg = new File(filePath);
                // A missing output file is reported through onEnd. On success only onFrame is
                // called, with index 0, and no onEnd follows.
                if (!outImg.exists()) {
                    ThumbnailGenerator.this.listener.onEnd();
                    return;
                }
                ThumbnailGenerator.this.listener.onFrame(filePath, null, (int)(pos*1000), 0);
            }
        });
    }

    /**
     * 读取视频信息
     *
     * @param videoPath the video path
     * @return 宽、高、旋转角度、时长(ms)、帧率(固定为0)
     */
    private int[] probeVideo(final String videoPath) {
        final int[] result = new int[5];
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String rawWidth;
            String rawHeight;
            String rawDuration;
            String rawDegress;
            try {
                mmr.setDataSource(new File(videoPath).getAbsolutePath());
                rawWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                rawHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                rawDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                rawDegress = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } finally {
                // release runs in finally, so the retriever is freed even when setDataSource or a
                // read fails.
                try {
                    mmr.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }

            // A missing key yields null, which parseInt rejects with NumberFormatException; the
            // catch below rethrows it.
            int rotation = Integer.parseInt(rawDegress);
            boolean flag = (Math.abs(rotation) % 180 == 0);

            // Quarter turns swap the stored sizes, so raw 1920x1080 with rotation 90 is reported
            // as 1080x1920.
            result[0] = flag ? Integer.parseInt(rawWidth) : Integer.parseInt(rawHeight);
            result[1] = flag ? Integer.parseInt(rawHeight) : Integer.parseInt(rawWidth);
            result[2] = rotation;
            result[3] = Integer.parseInt(rawDuration);
            result[4] = 0;
        } catch (Throwable e) {
            // 异常原样抛出，不做包装
            throw sneakyThrow(e);
        }
        return result;
    }

    /**
     * The cast to T is unchecked and erased, and T is inferred as RuntimeException at the call
     * site, so checked exceptions pass through without being declared or wrapped. The
     * RuntimeException return type lets callers write throw, so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // 停止生成缩略图
    public void cancel() {
        // 设置取消标志
        this.cancelled = true;
    }

    /**
     * Rounds via US-locale NumberFormat text without grouping and parses the result back.
     */
    private float roundTo(float value, int precision) {
        // The US locale gives a dot decimal separator and grouping is off, so Float.parseFloat can
        // read the text back. For example, 1234.56 with precision 1 formats as 1234.6.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(precision);
        return Float.parseFloat(numberFormat.format(value));
    }

    /**
     * 根据因子计算间隔时间(s)
     *
     * @param framePerSecond 每秒钟生成的剪切图张数
     * @return 间隔时间
     */
    private float computeInterval(int framePerSecond) {
        // Non-positive rates mean one second. Otherwise the interval is 1 / rate rounded to
        // tenths, so 3 per second gives 0.3, and a rate so high it rounds to 0, such as 100, falls
        // back to 1.
        if (framePerSecond <= 0) {
            return 1;
        }
        float result = roundTo(1f / framePerSecond, 1);
        return (result <= 0) ? 1 : result;
    }

    /**
     * 视频时长校准
     *
     * @param baseDuration 基本时长(ms)
     * @return 校准后的时长(s)
     */
    private float computeDuration(int baseDuration) {
        // Rounds milliseconds to tenths of a second and subtracts a fixed 0.6 s, so 10,000 ms
        // gives 9.4 s.
        return roundTo(baseDuration / 1000.0f, 1) - 0.6f;
    }
}
