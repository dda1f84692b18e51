/*
 * Drives an asynchronous MediaCodec decode. Input callbacks pull samples from the shared
 * MediaExtractor into codec buffers, and output callbacks ask the subclass's acceptFrame whether
 * to keep each decoded buffer. Kept frames are copied out as NV21 bytes, turned into an RGBA
 * Bitmap by the YuvToRgbConverter, optionally scaled and rotated, and passed to the FrameListener
 * with a running index. End of stream and codec errors both finish with listener.onEnd. setScale
 * and setRotation are read at each output callback, so a change applies to the frames that follow
 * it.
 */
package com.nortatec.media_demo.frame;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nortatec.media_demo.util.ImageUtils;
import com.nortatec.media_demo.util.YuvToRgbConverter;

import java.nio.ByteBuffer;

/**
 * 视频帧提取回调
 */
public abstract class FrameExtractCallback extends MediaCodec.Callback {
    private static final String TAG = "MediaCodecCallback";

    private MediaExtractor extractor;
    private FrameListener listener;
    /**
     * Counts delivered frames only, not decoded ones, so the first frame handed to the listener
     * gets index 0 however many frames acceptFrame rejected before it.
     */
    private int frameIndex;
    private float scale;
    private int rotation;
    private YuvToRgbConverter converter;

    FrameExtractCallback(YuvToRgbConverter converter,
                         MediaExtractor extractor, FrameListener listener) {
        this.extractor = extractor;
        this.listener = listener;
        this.converter = converter;
        frameIndex = 0;
        // A scale of 1.0 and a rotation of 0 make transformBitmap return the converted bitmap
        // untouched.
        scale = 1.0f;
        rotation = 0;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
        ByteBuffer inputBuffer = codec.getInputBuffer(index);
        if (inputBuffer == null) {
            return;
        }
        // Reads from whichever track the extractor has selected; a negative size means no samples
        // are left.
        int sampleSize = extractor.readSampleData(inputBuffer, 0);
        long presentationTimeUs = extractor.getSampleTime();
        if (sampleSize < 0) {
            // An empty buffer flagged end-of-stream lets the decoder drain and later deliver the
            // flagged output buffer that triggers onEnd.
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
            codec.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, 0);
            // Advances only after a real sample is queued, so the next input callback reads the
            // following sample.
            extractor.advance();
        }
    }

    @Override
    public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            codec.releaseOutputBuffer(index, false);
            if(listener != null) {
                listener.onEnd();
            }
            return;
        }

        // acceptFrame runs exactly once per non-end-of-stream output buffer, which the per-buffer
        // counters in subclasses rely on.
        if (acceptFrame(codec, index, info)) {
            Image image = codec.getOutputImage(index);
            if (image != null) {
                Rect cropRect = image.getCropRect();
                // The byte size follows the crop rectangle, not the full buffer, and the NV21
                // layout is what the converter's RenderScript intrinsic reads.
                byte[] imageData = ImageUtils.imageToBytes(image, ImageUtils.COLOR_NV21);

                Bitmap bitmap = converter.convert(imageData, cropRect.width(), cropRect.height());
                // The Image belongs to the output buffer, so it is closed before
                // releaseOutputBuffer below.
                image.close();

                if (listener != null) {
                    Bitmap bitmapScaled = transformBitmap(bitmap, scale, rotation);
                    // When the transform made a new bitmap, the unscaled one is recycled at once
                    // to free its pixels. When no transform was needed, the same object is passed
                    // on.
                    if (bitmapScaled != bitmap) {
                        bitmap.recycle();
                    }
                    // The path is null because frames arrive as bitmaps; the time is the
                    // presentation timestamp in microseconds.
                    listener.onFrame(null, bitmapScaled, info.presentationTimeUs, frameIndex++);
                }
            }
        }
        // Runs for rejected frames and null images too, so the codec gets each buffer back whether
        // or not the frame was kept.
        codec.releaseOutputBuffer(index, false);
    }

    @Override
    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
        // Errors end extraction through the same onEnd as end of stream.
        Log.e(TAG, "MediaCodecCallback --> onError(): " + e.getMessage());
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
        Log.i(TAG, "MediaCodecCallback --> onOutputFormatChanged()");
    }

    /**
     * 判断是否接受当前帧
     *
     * @param codec  MediaCodec对象
     * @param index  帧索引
     * @param info   帧详细信息
     * @return true-接受
     */
    protected abstract boolean acceptFrame(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info);

    /**
     * 根据系数对图像缩放、旋转
     *
     * @param source    源bitmap对象
     * @param scale     缩放比例
     * @param rotation 旋转角度
     * @return 转换后的bitmap对象
     */
    private Bitmap transformBitmap(Bitmap source, float scale, int rotation) {
        // Rotation is checked modulo 360, so -360 or 720 also count as no rotation.
        if (scale == 1.0f && rotation % 360 == 0) {
            // 无需处理
            return source;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        // With scaleAbs true both axes take the larger ratio. For example, a 1280x720 bitmap with
        // scale 0.5 and rotation 90 maps to about 360x640.
        Matrix m = ImageUtils.createTransformMatrix(
                width, height,
                (int) (width * scale), (int) (height * scale),
                rotation, false, false, true);
        // createBitmap sizes the result from the matrix-mapped bounds and filters while sampling.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }
}
