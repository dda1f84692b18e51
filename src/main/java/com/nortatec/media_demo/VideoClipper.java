/*
 * Cuts a time range out of a media file into a new MP4 without re-encoding, by copying compressed
 * samples from a MediaExtractor straight into a MediaMuxer. run() is the entry point: it creates
 * the output file and calls clipVideo, then releases the extractor and muxer before reporting
 * onComplete or onError to the ClipListener. clipVideo registers the video and audio tracks,
 * starts the muxer, and writes video first. The time of the first video keyframe then sets where
 * audio is cut, so both tracks line up. The extractor, muxer, size, rotation and progress time are
 * instance fields shared by these steps and overwritten on each run.
 */
package com.nortatec.media_demo;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoClipper implements Runnable{
    private static final String LOG_TAG="VideoClipRunnable";
    private MediaExtractor extractor;
    private MediaMuxer muxer;
    private int width;
    private int height;
    private int rotation;//旋转角度
    /**
     * Added to the rotation read from the source before the sum is wrapped into 0..359.
     */
    private int rotationOffset;// 角度偏移量
    private long durationUs;//视频总时长
    /**
     * The video clip length plus the audio clip length; it is the total in onProgress because the
     * two tracks are written and reported one after the other.
     */
    private long outputDurationUs;//输出视频总时长
    private String sourcePath;
    private String outputDir;
    private ClipListener listener;
    /**
     * Audio progress is reported as an offset from the last video value left here, so the reported
     * position keeps rising across both passes.
     */
    private long lastPresentationTimeUs;//上一次采样的时间

    /**
     * Clip window in microseconds; the start is handed directly to MediaExtractor.seekTo.
     */
    private long clipStartUs;
    private long clipDurationUs;

    /**
     * Called on the thread that runs run(). onProgress gets position and total in microseconds;
     * onComplete gets the output path, the even-rounded width and height, the final rotation and
     * the clip duration.
     */
    public interface ClipListener{
        void onStart();
        void onProgress(long cal, long total);
        void onError(Exception e);
        void onComplete(String url, int w, int h, int r, long d);
    }

    public void setListener(ClipListener l){
        this.listener = l;
    }

    public void setRotationOffset(int offset){
        this.rotationOffset = offset;
    }

    public VideoClipper(String source, String targetDir, long start, long duration){
        this.sourcePath = source;
        this.clipStartUs = start;
        this.clipDurationUs = duration;
        this.outputDir = targetDir;

    }

    /**
     * Clips the whole file: the metadata duration is in milliseconds and is scaled to
     * microseconds, e.g. "12345" becomes 12,345,000. A missing or non-numeric value leaves the
     * duration at 0, which keeps only the samples at the first kept timestamp.
     */
    public VideoClipper(String source, String targetDir){
        //通过元数据获取时长
        this.sourcePath = source;
        this.outputDir = targetDir;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(source);
        String seconds=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long ms = 0;
        try{
            ms = Long.parseLong(seconds);
        }catch(Exception e){
            ms = 0;
        }finally {
            try {
                mmr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        this.clipStartUs = 0;
        this.clipDurationUs = ms*1000;
    }

    @Override
    public void run() {
        if(listener!=null)listener.onStart();
        if(TextUtils.isEmpty(this.sourcePath)){
            if(listener!=null)listener.onError(new Exception("视频路径为空"));
            return;
        }
        // The current time in milliseconds is used in the name, so each run writes a new file in
        // outputDir.
        File outVideoFile = new File(outputDir, "VIDEO_"+System.currentTimeMillis()+".mp4");
        if(outVideoFile.exists()){
            outVideoFile.delete();
        }else if(!outVideoFile.exists()){
            try {
                if(!outVideoFile.createNewFile()){
                    if(listener!=null)listener.onError(new Exception("创建输出文件失败"));
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String outVideoFileUrl = outVideoFile.getAbsolutePath();
        boolean isSuccess = clipVideo(sourcePath, outVideoFileUrl, clipStartUs, clipDurationUs);

        // Release comes before the listener call because stopping the muxer is what finishes the
        // MP4, so onComplete only hands out a path to a finished file.
        releaseResources();
        if(isSuccess){
            if(listener!=null)listener.onComplete(outVideoFileUrl, width, height, rotation, durationUs);
        }else{
            if(listener!=null)listener.onError(new Exception("视频处理失败"));
        }
    }

    /**
     * Fields are nulled after release, so a second call does nothing.
     */
    private void releaseResources(){
        if(muxer!=null){
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                //muxer未启动时stop会抛出异常
                Log.e(LOG_TAG, "muxer stop error " + e.getMessage());
            }
            muxer.release();
            muxer = null;
        }
        if(extractor!=null){
            extractor.release();
            extractor = null;
        }
    }

    /**
     * Returns false if the source or output can't be opened, if the start is past the end of the
     * video, or if no usable track was added; it returns true once the samples are written.
     */
    private boolean clipVideo(String url, String outFileUrl, long start, long duration){
        Log.d(LOG_TAG,">>　"+"url : "+url+"    outFileUrl : "+outFileUrl);
        extractor = new MediaExtractor();
        int videoMaxInputSize = 0;
        int audioMaxInputSize = 0;
        long audioDuration = 0;
        long videoDuration = 0;
        int videoRotation=0, videoTrackIndex=-1, videoExtractIndex=-1;
        int audioTrackIndex=-1, audioExtractIndex=-1;
        try {
            extractor.setDataSource(url);
            muxer = new MediaMuxer(outFileUrl, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            Log.e(LOG_TAG, "error path" + e.getMessage());
            return false;
        }
        // A failure inside one track, such as a missing format key, is caught here and logged, so
        // the loop goes on to the other tracks.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            try {
                MediaFormat format = extractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                    //读取失败时同样记录轨道索引
                    try {
                        width = format.getInteger(MediaFormat.KEY_WIDTH);
                        height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                        videoRotation = readRotation(format, url);
                        videoMaxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        // Odd sizes are rounded up to even, e.g. 1079 becomes 1080. The new size
                        // is written back into the format given to the muxer and is also what
                        // onComplete reports.
                        width = (width % 2) != 0?width + 1:width;
                        height = (height % 2) !=0?height + 1:height;
                        // The clip length is the smaller of the requested duration and what
                        // remains after the start. For example, a 10 s track with a start at 8 s
                        // and a request of 5 s gives 2,000,000 µs.
                        videoDuration = durationUs - start;
                        videoDuration = videoDuration >= duration ? duration : videoDuration;
                        format.setLong(MediaFormat.KEY_DURATION, videoDuration);
                        format.setInteger(MediaFormat.KEY_WIDTH, width);
                        format.setInteger(MediaFormat.KEY_HEIGHT, height);
                        Log.d(LOG_TAG,"width and height is "+width+" "+height
                                +";maxInputSize is "+videoMaxInputSize
                                +";videoDuration is "+videoDuration+";videoRotation is "+videoRotation);
                        if(start>=durationUs) {
                            Log.e(LOG_TAG,"clip point is error!");
                            return false;
                        }
                        if(start+videoDuration>durationUs){
                            Log.e(LOG_TAG,"clip duration is error!");
                            return false;
                        }
                        videoExtractIndex = muxer.addTrack(format);
                    } finally {
                        // The track index is kept even if reading a key throws. Without a successful
                        // addTrack, though, videoExtractIndex stays -1 and the clip fails below.
                        videoTrackIndex = i;
                    }
                } else if (mimeType.startsWith("audio/")) {
                    //读取失败时同样记录轨道索引
                    try {
                        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                        audioMaxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        // Same clamp as for video, but using the audio track's own duration.
                        audioDuration = durationUs - start;
                        audioDuration = audioDuration >= duration? duration:audioDuration;
                        format.setLong(MediaFormat.KEY_DURATION, audioDuration);
                        Log.d(LOG_TAG, "sampleRate is "+sampleRate+";channelCount is "+channelCount
                                +";audioMaxInputSize is "+audioMaxInputSize+";audioDuration is "+audioDuration);
                        audioExtractIndex = muxer.addTrack(format);
                    } finally {
                        audioTrackIndex = i;
                    }
                }
                Log.d(LOG_TAG, "file mime is " + mimeType);
            } catch (Exception e) {
                Log.e(LOG_TAG, " read error " + e.getMessage());
            }
        }

        lastPresentationTimeUs = 0;
        outputDurationUs = videoDuration+audioDuration;
        // Set the orientation hint for the muxer.原数据里有rotation旋转信息
        if(videoTrackIndex!=-1){
            rotation = videoRotation + rotationOffset;
            // The double modulo maps any int into 0..359, e.g. 90 with an offset of -180 gives
            // -90, which becomes 270. MediaMuxer only accepts 0, 90, 180 or 270.
            muxer.setOrientationHint(((rotation%360)+360)%360);
        }
        // All addTrack calls must precede start; the muxer rejects new tracks once started. A
        // video track that could not be added fails the clip rather than leaving it without video.
        if((videoExtractIndex == -1 && audioExtractIndex == -1) || (videoTrackIndex != -1 && videoExtractIndex == -1)){
            return false;
        }
        muxer.start();
        // Stays -1 when there is no video track or no video sample was written.
        long outVideoStart = -1;
        if(videoExtractIndex != -1) {
            outVideoStart = writeVideoSamples(ByteBuffer.allocate(videoMaxInputSize),
                    videoTrackIndex, videoExtractIndex, start, videoDuration);
        }
        if(audioExtractIndex != -1) {
            // Audio is cut from the first written video keyframe so both tracks begin at the same
            // source time. The requested start is used when no video frame was written.
            long outAudioStart = outVideoStart == -1 ? start : outVideoStart;
            writeAudioSamples(ByteBuffer.allocate(audioMaxInputSize),
                    audioTrackIndex, audioExtractIndex, outAudioStart, audioDuration);
        }
        // The reported duration is the video clip length, or the audio clip length when there is
        // no video.
        durationUs = videoDuration != 0 ? videoDuration : audioDuration;
        return true;

    }

    /**
     * Seeks to the keyframe at or before start and drops samples until a keyframe is seen. Output
     * times are rebased so that keyframe is 0, and the window end moves to keyframe + duration.
     * For example, with start at 5 s, a keyframe at 4.2 s and a duration of 3 s, source samples
     * from 4.2 to 7.2 s are written at 0 to 3 s. Returns the keyframe's source time, or -1 if
     * nothing was written.
     */
    private long writeVideoSamples(ByteBuffer inputBuffer, int srcTrackIndex, int dstTrackIndex, long start, long duration){
        extractor.selectTrack(srcTrackIndex);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        extractor.seekTo(start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long firstSampleTimeUs = -1;//第一个关键帧的时间戳
        // This end is only provisional and is replaced once the first keyframe fixes the real
        // start.
        long timeRangeEnd = start+duration;
        long sampleTimeUs = extractor.getSampleTime();//sample时间戳
        int sampleFlags = extractor.getSampleFlags();//sample标签（类型)
        while (sampleTimeUs!=-1 && sampleTimeUs<=timeRangeEnd){
            if(firstSampleTimeUs!=-1 || (sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {//从第一个关键帧开始写入
                if(firstSampleTimeUs == -1){
                    timeRangeEnd = sampleTimeUs+duration;
                    firstSampleTimeUs = sampleTimeUs;
                }
                bufferInfo.offset = 0;
                bufferInfo.flags = sampleFlags;
                bufferInfo.size = extractor.readSampleData(inputBuffer, 0);
                bufferInfo.presentationTimeUs = sampleTimeUs - firstSampleTimeUs;
                // readSampleData returns a negative size when no sample is left; the loop also
                // stops on an empty sample. The buffer was sized from the track's max input size,
                // so it must hold the largest sample.
                if (bufferInfo.size > 0) {
                    muxer.writeSampleData(dstTrackIndex, inputBuffer, bufferInfo);
                    extractor.advance();
                    if (listener != null){
                        // Only updated when a listener exists, so without one the audio offset
                        // starts from 0.
                        lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                        listener.onProgress(lastPresentationTimeUs, outputDurationUs);
                    }
                } else {
                    return firstSampleTimeUs;
                }
            }else{
                extractor.advance();
            }
            sampleTimeUs = extractor.getSampleTime();
            sampleFlags = extractor.getSampleFlags();
        }
        // Deselecting matters because the extractor interleaves samples from every selected track,
        // and the audio pass must read audio samples only.
        extractor.unselectTrack(srcTrackIndex);
        return firstSampleTimeUs;
    }

    /**
     * Audio samples that fall before start are skipped, and output times are rebased on the first
     * kept sample. Progress is reported after the video's last value: for example, a video end at
     * 2,960,000 plus an audio output time of 500,000 gives 3,460,000.
     */
    private void writeAudioSamples(ByteBuffer inputBuffer, int srcTrackIndex, int dstTrackIndex, long start, long duration){
        extractor.selectTrack(srcTrackIndex);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        //定位到离此时间最近的同步帧
        extractor.seekTo(start, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        long otherStartOffsetTimeUs = lastPresentationTimeUs;
        long firstSampleTimeUs = -1;
        long timeRangeStart = start;
        long timeRangeEnd = timeRangeStart+duration;
        long sampleTimeUs = extractor.getSampleTime();//sample时间戳
        while(sampleTimeUs!=-1 && sampleTimeUs<=timeRangeEnd){
            if(sampleTimeUs>=timeRangeStart) {//跳过起始时间之前的音频sample
                if(firstSampleTimeUs == -1){
                    timeRangeEnd = sampleTimeUs+duration;
                    firstSampleTimeUs = sampleTimeUs;
                }
                bufferInfo.offset = 0;
                bufferInfo.flags = extractor.getSampleFlags();
                bufferInfo.size = extractor.readSampleData(inputBuffer, 0);
                bufferInfo.presentationTimeUs = sampleTimeUs - firstSampleTimeUs;
                if (bufferInfo.size > 0) {
                    muxer.writeSampleData(dstTrackIndex, inputBuffer, bufferInfo);
                    extractor.advance();
                    if (listener != null){
                        lastPresentationTimeUs = otherStartOffsetTimeUs + bufferInfo.presentationTimeUs;
                        listener.onProgress(lastPresentationTimeUs, outputDurationUs);
                    }
                } else {
                    return;
                }
            }else{
                extractor.advance();
            }
            sampleTimeUs = extractor.getSampleTime();
        }
        extractor.unselectTrack(srcTrackIndex);
    }

    /**
     * From API 23 the rotation comes from the track format. Earlier versions open a separate
     * MediaMetadataRetriever on the path. A missing or unparseable value gives 0.
     */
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
}
