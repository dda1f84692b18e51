/*
 * Wraps Luban compression of one image into the app's FileDownloadListener callbacks. The builder
 * gets the source path, a target folder, a rename rule based on the timestamp and a filter that
 * admits only existing GIF, PNG, JPG or JPEG files, and is then launched. Luban's start, success
 * and error events are forwarded one for one to onStart, onSuccess and onFailure.
 */
package com.nortatec.app.commonapp.image;

import android.content.Context;
import android.text.TextUtils;

import com.nortatec.app.commonapp.callback.FileDownloadListener;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class ImageCompressor {


    /**
     * 压缩
     *
     * @param context
     * @param imagePath
     * @param targetFolder
     * @param fileDownloadListener 回调
     */
    public static void compress(Context context, String imagePath, String targetFolder, final FileDownloadListener fileDownloadListener) {
        // Without a listener the result could not be delivered, so no compression is started at
        // all.
        if (fileDownloadListener == null) {
            return;
        }
        // ignoreBy(100) tells Luban to leave files below about 100 KB uncompressed, while the
        // filter decides which paths are compressed at all.
        Luban.with(context)
                .load(imagePath)
                .ignoreBy(100)
                .setTargetDir(targetFolder)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        return buildTargetName(filePath);
                    }
                }).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return isImageFile(path);
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                fileDownloadListener.onStart();
            }

            @Override
            public void onSuccess(File file) {
                fileDownloadListener.onSuccess(file);
            }

            @Override
            public void onError(Throwable e) {
                fileDownloadListener.onFailure(e);
            }
        }).launch();

    }

    /**
     * whether the image file
     *
     * @param path
     * @return (false jpg,jpeg,png,gif is true)
     */
    private static boolean isImageFile(String path) {

        // A missing file is rejected before its extension is read, so a path that only ends in
        // .jpg does not pass.
        if (!new File(path).exists()) {
            return false;
        }
        String fileExt = getExtension(path);

        // Upper-casing the extension makes the check ignore case: photo.Jpeg gives JPEG and
        // passes, while a name with no dot gives an empty extension and fails.
        if (fileExt.toUpperCase().equals("GIF")
                || fileExt.toUpperCase().equals("PNG")
                || fileExt.toUpperCase().equals("JPG")
                || fileExt.toUpperCase().equals("JPEG")) {
            return true;
        } else {
            return false;
        }
    }

    private static String buildTargetName(String path) {

        String extension = getExtension(path);

        // The output name is the current time in milliseconds followed by the source extension, so
        // a.png becomes that number plus .png. With no extension no dot is added. Two calls in the
        // same millisecond produce the same name.
        return System.currentTimeMillis() + (TextUtils.isEmpty(extension) ? "" : ("." + extension));
    }


    private static String getExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        // lastIndexOf takes the text after the final dot, so archive.tar.gz gives gz. A dot only
        // in a folder name gives the rest of the path after it, e.g. /a.b/c gives b/c.
        int dotPosition = filename.lastIndexOf(".");
        if (dotPosition < 0) {
            return "";
        } else {
            return filename.substring(dotPosition + 1);
        }
    }
}
