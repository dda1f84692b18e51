/*
 * Decodes a video asynchronously and passes sampled frames to a FrameListener. Both public analyze
 * methods go through startAnalysis, which opens the video track, reports its size, rotation,
 * duration and fps through onVideoInfo, and creates a decoder for the track's MIME type. It then
 * seeks to startTimeUs and starts the decoder with a frame callback chosen by the sampling mode.
 * On API 23 and later, decoder callbacks run on a dedicated HandlerThread, and stop() posts the
 * release onto that thread so it runs after callbacks already queued there. scale and startTimeUs
 * are read only when analysis starts.
 */
package com.nortatec.media_demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.media_demo.util.ImageUtils;
import com.nortatec.media_demo.util.YuvToRgbConverter;
import com.nortatec.media_demo.frame.AllFramesCallback;
import com.nortatec.media_demo.frame.FrameExtractCallback;
import com.nortatec.media_demo.frame.FrameListener;
import com.nortatec.media_demo.frame.IntervalFrameCallback;
import com.nortatec.media_demo.frame.TimeRangeFrameCallback;

import java.io.IOException;

import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;

public class VideoFrameAnalyzer {

    private Context context;

    private VideoFrameAnalyzer(){

    }

    public VideoFrameAnalyzer(Context context){
        this.context = context;
    }

    /**
     * Passed to the frame callback; 1.0 keeps the decoded size.
     */
    private float scale = 1.0f;

    private HandlerThread analysisThread;
    private Handler handler;
    private MediaCodec decoder;
    private MediaExtractor extractor;
    private FrameListener callback;
    /**
     * Decoding starts at the keyframe at or before this time, in microseconds.
     */
    private long startTimeUs;

    public void setStartTimeUs(long startTimeUs){
        this.startTimeUs = startTimeUs;
    }

    public void setScale(float scale){
        this.scale = scale;

    }

    public void analyzeByFrameRate(@NonNull String path, int fps, @NonNull FrameListener listener){
        startAnalysis(path, fps,0, listener);
    }

    public void analyzeByFrameCount(@NonNull String path, int every, @NonNull FrameListener callback){
        startAnalysis(path, 0, every, callback);
    }

    private void startAnalysis(@NonNull String path, int analysisFps, int analysisCount, @NonNull FrameListener callback){
        // When neither mode value is positive, this returns without calling the listener at all.
        if(analysisFps<=0 && analysisCount<=0) return;
        this.callback = callback;
        startHandlerThread();
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int trackIndex = ImageUtils.selectVideoTrack(extractor);
            extractor.selectTrack(trackIndex);
            //获取轨道信息
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            int w = format.getInteger(MediaFormat.KEY_WIDTH);
            int h = format.getInteger(MediaFormat.KEY_HEIGHT);
            long duration = format.getLong(MediaFormat.KEY_DURATION); //微秒，做分母需要注意转秒
            int rotation = readRotation(format, path);
            String mime = format.getString(MediaFormat.KEY_MIME);
            int fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            //返回旋转后的调整画面尺寸
            boolean translateRotate = Math.abs(rotation) % 180 == 0;
            int rw = translateRotate ? w : h;
            int rh = translateRotate ? h : w;
            if(this.callback!=null){
                this.callback.onVideoInfo(rw, rh, rotation, duration, fps, 0);
            }
            //获取编码支持的colorFormat
            decoder = MediaCodec.createDecoderByType(mime);
            ImageUtils.printColorFormats(decoder.getCodecInfo().getCapabilitiesForType(mime));
            // Flexible YUV 420 output is requested only when the decoder lists it; otherwise the
            // decoder keeps its default color format.
            if(ImageUtils.supportsColorFormat(COLOR_FormatYUV420Flexible, decoder.getCodecInfo().getCapabilitiesForType(mime))){
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FormatYUV420Flexible);
            }
            // The seek happens before the decoder starts, so the first input sample is a keyframe.
            extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            startDecoder(format, fps, duration, analysisFps, analysisCount, rotation);
        }catch (Exception e){
            e.printStackTrace();
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            stopHandlerThread();
            if(this.callback!=null){
                this.callback.onEnd();
            }
        }
    }

    private void startDecoder(MediaFormat format, int fps, long duration, int analysisFps, int analysisCount, int rotation){
        FrameExtractCallback codecCallback;
        YuvToRgbConverter converter = new YuvToRgbConverter(context);
        if (analysisFps>0) {
            // interval is microseconds per source frame, e.g. 30 fps gives 33333 because of
            // integer division. limit splits the duration into analysisFps - 1 gaps, e.g.
            // 10,000,000 µs with analysisFps 5 gives 2,500,000.
            double interval = 1000000/fps;
            double limit = duration/Math.max(1, analysisFps-1);
            codecCallback = new TimeRangeFrameCallback(converter, extractor, limit, interval, callback);
        }else if(analysisCount>0){
            // The source frame rate divided by the requested count: for example, 30 and 10 give 3,
            // and any analysisCount above fps gives 0.
            int count = fps / analysisCount;
            codecCallback = new IntervalFrameCallback(converter, extractor, count, callback);
        }else{
            codecCallback = new AllFramesCallback(converter, extractor, callback);
        }
        codecCallback.setScale(scale);
        codecCallback.setRotation(rotation);
        // With no output Surface, decoded frames come back as codec buffers, which the converter
        // turns into RGB.
        decoder.configure(format, null, null, 0);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            decoder.setCallback(codecCallback, handler);
        }else{
            decoder.setCallback(codecCallback);
        }
        decoder.start();
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scale, int rotation){
        int w0 = bitmap.getWidth();
        int h0 = bitmap.getHeight();
        int w = (int)(scale*w0);
        int h = (int)(scale*h0);
        Matrix matrix = ImageUtils.createTransformMatrix(w0, h0, w, h, rotation, false, false, true);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private int readRotation(MediaFormat format, String url) throws IOException {
        int rotation=0;
        if(Build.VERSION.SDK_INT>=23){
            if(format.containsKey(MediaFormat.KEY_ROTATION)){
                rotation = format.getInteger(MediaFormat.KEY_ROTATION);
            }
        }else{
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(url);
            String tmp = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if(!TextUtils.isEmpty(tmp))try{
                rotation = Integer.parseInt(tmp);
            }catch(NumberFormatException ignorable){}
            try {
                metadataRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return rotation;
    }

    /**
     * The handler is bound to this thread's looper, which is where decoder callbacks are delivered
     * on API 23 and later.
     */
    private void startHandlerThread(){
        analysisThread = new HandlerThread("AnalysisVideoFrameHandlerThread");
        analysisThread.start();
        handler = new Handler(analysisThread.getLooper());
    }

    /**
     * Quitting stops the looper, and removing the callbacks and messages drops any pending work.
     */
    private void stopHandlerThread(){
        if (analysisThread != null) {
            analysisThread.quit();
            analysisThread = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * While the analysis thread exists, release runs on it in order after queued callbacks;
     * otherwise it runs on the caller's thread.
     */
    public void stop(){
        if(handler!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                }
            });
        }else{
            releaseResources();
        }
    }

    /**
     * The decoder is stopped before it is released. Errors are swallowed, so this can be called in
     * any state, and the nulled fields make repeat calls do almost nothing.
     */
    private void releaseResources(){
        try {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            stopHandlerThread();
        }catch (Exception ignorable){}
    }

}
