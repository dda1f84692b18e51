/*
 * Static helpers around decoded video frames. imageToBytes packs the Y, U and V planes of a YUV
 * 4:2:0 Image into one tightly packed I420 or NV21 array, which yuvToBitmap or the RenderScript
 * converter can turn into a Bitmap. createTransformMatrix builds the scale, rotate and flip matrix
 * used when resizing frames. The remaining methods check codec color formats and pick the video
 * track from a MediaExtractor, and the class keeps no state beyond constants.
 */
package com.nortatec.media_demo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * 帧图像输出颜色格式
     */
    public static final int COLOR_I420 = 1;
    public static final int COLOR_NV21 = 2;

    /**
     * 从 image 中获取字节数组
     *
     * @param image        frame image
     * @param outputColor  output color format
     * @return image byte array
     */
    public static byte[] imageToBytes(Image image, int outputColor) {
        if (outputColor != COLOR_I420 && outputColor != COLOR_NV21) {
            throw new IllegalArgumentException("only support COLOR_FormatI420 and COLOR_FormatNV21");
        }
        if (!isSupportedFormat(image)) {
            throw new RuntimeException("can't convert Image to byte array, format " + image.getFormat());
        }

        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        // The output holds only the crop area. For YUV_420_888, getBitsPerPixel is 12, so a
        // 1280x720 crop needs 1,382,400 bytes: 921,600 for Y and a quarter of that for each chroma
        // plane.
        byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];

        // 行数据缓冲区
        byte[] rowData = new byte[planes[0].getRowStride()];
        // channelOffset is the next write position in data and outputStride is the step between
        // written samples; both are reset for each plane below.
        int channelOffset = 0;
        int outputStride = 1;

        ByteBuffer buffer;
        int rowStride, pixelStride, shift, w, h, length;
        Log.v("ImageUtils", "get data from " + planes.length + " planes");
        for (int i = 0; i < planes.length; i++) {
            switch (i) {
                case 0: // Y
                    channelOffset = 0;
                    outputStride = 1;
                    break;
                // I420 puts the whole U plane right after Y. NV21 interleaves V then U after Y, so
                // U starts one byte later and each chroma sample skips a byte.
                case 1: // U
                    if (outputColor == COLOR_I420) {
                        channelOffset = width * height;
                        outputStride = 1;
                    } else if (outputColor == COLOR_NV21){
                        channelOffset = width * height + 1;
                        outputStride = 2;
                    }
                    break;
                // For I420, V follows U at width*height*5/4. For example, a 4x2 crop gives Y in
                // bytes 0-7, U in 8-9 and V in 10-11, while NV21 puts V at 8 and 10 and U at 9 and
                // 11.
                case 2: // V
                    if (outputColor == COLOR_I420) {
                        channelOffset = (int) (width * height * 1.25);
                        outputStride = 1;
                    } else if (outputColor == COLOR_NV21){
                        channelOffset = width * height;
                        outputStride = 2;
                    }
                    break;
            }
            buffer = planes[i].getBuffer();
            rowStride = planes[i].getRowStride();
            pixelStride = planes[i].getPixelStride();
            Log.v(TAG, "pixelStride " + pixelStride);
            Log.v(TAG, "rowStride " + rowStride);
            Log.v(TAG, "width " + width);
            Log.v(TAG, "height " + height);
            Log.v(TAG, "buffer size " + buffer.remaining());
            // Chroma planes are subsampled by two in each direction, so the shift halves the crop
            // size and origin for planes 1 and 2.
            shift = (i == 0) ? 0 : 1;
            w = crop.width() >> shift;
            h = crop.height() >> shift;
            ((Buffer) buffer).position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < h; row++) {
                // Fast path: when samples are contiguous, a whole row is copied straight into the
                // output at once.
                if (pixelStride == 1 && outputStride == 1) {
                    length = w;
                    // 每次读取一行数据
                    buffer.get(data, channelOffset, length);
                    channelOffset += length;
                } else {
                    // Otherwise only the span from the first to the last sample of the row is
                    // read, (w - 1) * pixelStride + 1 bytes, which is 639 bytes for w 320 and
                    // pixel stride 2.
                    length = (w - 1) * pixelStride + 1;
                    buffer.get(rowData, 0, length);
                    for (int col = 0; col < w; col++) {
                        // Takes every pixelStride-th byte and writes the samples outputStride
                        // apart, which interleaves V and U for NV21.
                        data[channelOffset] = rowData[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }
                // The padding up to the next row start is skipped only between rows. After the
                // last row the position stays where the read ended, so it never moves past that
                // row's final sample.
                if (row < h - 1) {
                    ((Buffer) buffer).position(buffer.position() + rowStride - length);
                }
            }
            Log.v(TAG, "Finished reading data from plane " + i);
        }
        return data;
    }

    /**
     * 判断帧图像格式是否支持
     *
     * @param image 帧图像
     * @return true - 支持
     */
    private static boolean isSupportedFormat(Image image) {
        int format = image.getFormat();
        // Only these three 4:2:0 layouts are accepted; any other format throws in imageToBytes
        // before any copy.
        return format == ImageFormat.YUV_420_888
                || format == ImageFormat.NV21
                || format == ImageFormat.YV12;
    }

    /**
     * 将 NV21 数据转换为 bitmap
     *
     * @param data         数据字节流
     * @param width 图像宽度
     * @param height 图像高度
     * @param scale 采样因子, <=1 不处理, =2, width/2, height/2
     * @return bitmap 对象
     */
    public static Bitmap yuvToBitmap(byte[] data, int width, int height, int scale) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Goes through an in-memory JPEG at quality 80 so BitmapFactory can decode the NV21 data
        // and apply inSampleSize; a scale of 2 halves width and height.
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), 80, stream);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Values of 0 or less become 1, meaning full size.
        opts.inSampleSize = scale <= 0 ? 1 : scale;
        Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size(), opts);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断编解码器是否支持给定颜色格式
     *
     * @param format 颜色格式
     * @param capabilities 编解码器能力
     * @return true - 支持
     */
    public static boolean supportsColorFormat(int format, MediaCodecInfo.CodecCapabilities capabilities) {
        // Linear scan of the codec's advertised color formats; the first exact match returns true.
        for (int c : capabilities.colorFormats) {
            if (c == format) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打印编解码器支持的颜色格式
     *
     * @param capabilities 编解码器能力
     */
    public static void printColorFormats(MediaCodecInfo.CodecCapabilities capabilities) {
        System.out.print("supported color format: ");
        for (int c : capabilities.colorFormats) {
            System.out.print(c + "\t");
        }
        System.out.println();
    }

    /**
     * 从 Extractor 中获取 Video 轨的 index
     *
     * @param extractor MediaExtractor 对象
     * @return video 轨 index
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Returns the first track whose MIME type starts with video/, or -1 when no track
            // matches.
            if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 图像处理 Matrix
     *
     * @param inputWidth  输入图像宽度
     * @param inputHeight 输入图像高度
     * @param outputWidth  输出图像宽度
     * @param outputHeight 输出图像高度
     * @param rotation    旋转角度
     * @param flipVertical 按 x 方向翻转
     * @param flipHorizontal 按 y 方向翻转
     * @param scaleAbs     按最大比例等比缩放
     * @return Matrix 对象
     */
    public static Matrix createTransformMatrix(
            int inputWidth, int inputHeight, int outputWidth, int outputHeight,
            int rotation, boolean flipVertical, boolean flipHorizontal, boolean scaleAbs) {
        // Only quarter turns are allowed, negative ones included, so 45 throws.
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException(String.format("旋转角度 %d 必须为90的倍数", rotation));
        }

        // 旋转后宽高是否互换
        final boolean transpose = (Math.abs(rotation) + 90) % 180 == 0;

        // 输入输出尺寸不同时需要缩放
        final boolean scale = inputWidth != outputWidth || inputHeight != outputHeight;

        // The steps are post-concatenated, so they apply in order: centre the input at the origin,
        // rotate, scale, move to the output centre, then flip about that centre. transpose is true
        // for 90 and 270 and their negatives, where the rotated width and height swap.
        final Matrix matrix = new Matrix();

        // 移动到中心，使图像以中心为原点发生变换
        matrix.postTranslate(-inputWidth / 2f, -inputHeight / 2f);
        // 旋转
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        // 缩放
        if (scale) {
            // Scaling follows rotation, so for a transposed image the x axis carries the original
            // height and takes the height ratio.
            final float scaleHeight = (float) outputHeight / inputHeight;
            final float scaleWidth = (float) outputWidth / inputWidth;

            // 宽高互换时，x/y 方向的比例也互换
            float offsetX = scaleHeight;
            float offsetY = scaleWidth;
            if (!transpose) {
                offsetX = scaleWidth;
                offsetY = scaleHeight;
            }

            // scaleAbs applies the larger ratio to both axes, keeping the aspect ratio; for
            // example, 100x100 to 50x80 scales both axes by 0.8.
            if (scaleAbs) {
                float maxScale = Math.max(Math.abs(offsetX), Math.abs(offsetY));
                matrix.postScale(maxScale, maxScale);
            } else {
                matrix.postScale(offsetX, offsetY);
            }
        }
        // 移回输出图像中心
        final float centerX = (transpose ? outputHeight : outputWidth) / 2f;
        final float centerY = (transpose ? outputWidth : outputHeight) / 2f;
        matrix.postTranslate(centerX, centerY);
        // 翻转
        matrix.postScale(flipVertical ? -1 : 1, flipHorizontal ? -1 : 1, centerX, centerY);
        return matrix;
    }
}
