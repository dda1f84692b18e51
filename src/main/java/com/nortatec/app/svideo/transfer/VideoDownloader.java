/*
 * Copies videos into public folders and registers them with the gallery. saveVideoToGallery copies
 * a local file into Movies, reads its width, height, rotation and duration, and hands them to
 * FileSaver. downloadVideo fetches an OSS object into the small-video cache. On success it copies
 * the file to the target folder, deletes the cached file, reports to the callback and indexes the
 * copy in MediaStore on a pool thread. parseOrZero and copyFile turn parse and copy errors into 0
 * and false.
 */
package com.nortatec.app.svideo.transfer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.nortatec.app.common.callback.ActivityCallback;
import com.nortatec.app.common.digest.FileHashUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.DirectoryUtils;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.commonapp.storage.StorageType;
import com.nortatec.app.commonapp.storage.StoragePathManager;
import com.nortatec.app.oss.callback.ProgressCallback;
import com.nortatec.app.svideo.media.MediaStoreUtils;
import com.nortatec.app.svideo.util.VideoMetadataUtils;
import com.smewise.camera2.utils.FileSaver;

import java.io.File;

/**
 * 视频文件管理（下载/缓存）
 */

public class VideoDownloader {

    /**
     * 保存视频到相册
     *
     * @param path 本地视频路径
     */
    public static void saveVideoToGallery(Context context, String path, Handler handler,FileSaver.FileListener listener) {
        //1. 创建文件夹
        File scanDirectory = Environment.getExternalStorageDirectory();
        File scanTarget = new File(scanDirectory, Environment.DIRECTORY_MOVIES);
        // If the Movies folder cannot be created, or the copy below fails, the method returns
        // without telling the listener.
        if (!scanTarget.exists() && !scanTarget.mkdirs()) {
            return;
        }

        // Keeps the text after the last slash: /a/b/c.mp4 gives c.mp4, and a path with no slash is
        // kept whole, since -1 + 1 is 0.
        String filename = path.substring(path.lastIndexOf("/") + 1);

        final File file = new File(scanTarget, filename);
        {
            if (!FileUtils.copyFile(new File(path), file)) {
                return;
            }
        }

        String absolutePath = file.getAbsolutePath();

        // Metadata is read from the copy, not from the source path.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(absolutePath);
        String rawWidth = metadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String rawHeight = metadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String duration = metadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int videoWidth = 0;
        int videoHeight = 0;
        int videoRotation = 0;
        long videoTime = 0;
        // A missing key gives null. Each field is parsed on its own, and a field that cannot be
        // parsed stays 0 without affecting the others. The retriever is
        // released either way.
        try {
            videoWidth = (int) parseOrZero(rawWidth);
            videoHeight = (int) parseOrZero(rawHeight);
            videoRotation = (int) parseOrZero(rotation);
            // Duration metadata is in milliseconds.
            videoTime = parseOrZero(duration);
        } catch (Exception unused) {}
        finally {
            try {
                // release is declared to throw IOException, which is only printed here.
                metadataRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        // Uses the application context rather than the caller's.
        FileSaver fileSaver = new FileSaver(context.getApplicationContext(), handler);
        fileSaver.setFileListener(listener);
        fileSaver.saveVideoFile(videoWidth, videoHeight,  videoRotation, videoTime, absolutePath, 2);

    }
    /**
     * 下载视频
     *
     * @param url   视频资源地址
     * @param path  保存目录，为空时使用默认目录
     * @param name  重命名视频文件名（需含后缀）
     */
    public static Object downloadVideo(Context context, String url, String path, String name, ActivityCallback activityCallback) {
        //默认路径：外部存储 DCIM 目录下的应用子目录
        String filePath = TextUtils.isEmpty(path) ?
                Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/"
                        + DirectoryUtils.getAppName(context) : path;
        //文件名
        String filename = name;
        // Without a name, the file is named by the hash that FileHashUtils.fileMd5 returns for the
        // url, or by the current time in milliseconds when that hash is empty.
        if (TextUtils.isEmpty(name)) {
            String md5 = FileHashUtils.fileMd5(url);
            md5 = TextUtils.isEmpty(md5) ? String.valueOf(System.currentTimeMillis()) : md5;
            // An extension is taken only when the last dot comes after the last slash:
            // .../v/clip.mov gives mov, while .../v.1/clip has its dot before the slash and gets
            // mp4.
            String extension = url.lastIndexOf('.') > url.lastIndexOf('/') ? url.substring(url.lastIndexOf('.') + 1) : "mp4";
            filename = md5 + "." + extension;
        }

        // The download lands in the small-video cache directory and is copied to filePath only
        // after it completes.
        String cacheDir = StoragePathManager.getInstance().getCacheTypeDirectory(context, StorageType.TYPE_SMALL_VIDEO) + "/";
        String saveFile = cacheDir + filename;
        String copyFile = filePath + "/" + filename;
        // The object key is the url with the fixed host prefix removed; a url without that prefix
        // is used whole. The task is returned as Object.
        return OssVideoTransfer.downloadOssObject(url.replace("https://res.example/",""), saveFile, new ProgressCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                // The percentage is computed in long arithmetic before the cast: 512 of 2048 bytes
                // gives 25.
                if (activityCallback != null)
                    activityCallback.setProgress((int) (currentSize * 100 / totalSize));
            }

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                //视频下载完成后进行拷贝
                if (!copyFile(saveFile, copyFile)) {
                    //拷贝失败时保留下载文件
                    if (activityCallback != null)
                        activityCallback.onFailed("下载失败");
                    return;
                }
                // The cached file is deleted only after a successful copy.
                FileUtils.deleteFile(saveFile);

                // Reports the target directory and the full path of the copy.
                if (activityCallback != null)
                    activityCallback.onSuccess(filePath, copyFile);
                // MediaStore work runs on a pool thread rather than in this callback.
                ThreadPoolManager.getInstance().execute(()->scanVideoToGallery(copyFile, context));
            }

            private void scanVideoToGallery(String copyFile, Context context) {
                // Indexes 0 to 2 (duration, width, height) are read below; the size is the file length.
                int[] extractVideoSizes = VideoMetadataUtils.extractVideoSize(copyFile);
                // The title is a fixed prefix plus the current time, the description is the
                // package name, and the size is the length of the copied file.
                MediaStoreUtils.insertVideo(context, copyFile, "jade_small_video_"+System.currentTimeMillis(), context.getPackageName(), extractVideoSizes[0], new File(copyFile).length(), extractVideoSizes[1], extractVideoSizes[2]);
                // No scan-completion listener is given.
                MediaStoreUtils.scanFiles(context, new String[]{copyFile}, new String[]{"video/*"}, null);

            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Reports the same message as a failed copy.
                if (activityCallback != null)
                    activityCallback.onFailed("下载失败");
                //下载失败时删除缓存文件
                FileUtils.deleteFile(saveFile);
            }

            @Override
            public void onError(Exception e) {
                // After the base handling, does the same cleanup as onFailure.
                super.onError(e);
                if (activityCallback != null)
                    activityCallback.onFailed("下载失败");
                FileUtils.deleteFile(saveFile);
            }
        });
    }

    private static long parseOrZero(String value) {
        try {
            // null or non-numeric text such as "abc" raises NumberFormatException and gives 0;
            // "1920" gives 1920.
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Exceptions from FileUtils.copyFile are logged and returned as false, so onSuccess treats
     * them like a failed copy.
     */
    private static boolean copyFile(String sourcePath, String targetPath) {
        try {
            return FileUtils.copyFile(new File(sourcePath), new File(targetPath));
        } catch (Exception e) {
            Logger.logWithArgs("复制单个文件操作出错");
            e.printStackTrace();
        }
        return false;
    }
}
