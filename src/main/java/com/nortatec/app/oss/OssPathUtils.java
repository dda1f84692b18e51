/*
 * Builds OSS object keys for uploads and turns stored keys into full access URLs. Upload keys are
 * grouped by module, media type and the device's current date, with a random UUID as the file
 * name; read paths get the RES_URL prefix unless the value already looks like a URL.
 */
package com.nortatec.app.oss;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * OSS 对象路径与访问地址
 */
public class OssPathUtils {

    /**
     * 对象 key 转为完整访问地址; 已是完整地址时原样返回, 为空时返回空字符串
     */
    public static String toFullUrl(String objectKey) {
        if (TextUtils.isEmpty(objectKey)) {
            return "";
        }
        // Any value starting with "http", https included, counts as a full URL; a key such as
        // "a/b.jpg" becomes RES_URL + "a/b.jpg".
        return objectKey.startsWith("http") ? objectKey : OssConstants.RES_URL + objectKey;
    }

    /**
     * 同 toFullUrl
     */
    public static String buildUrl(String objectKey) {
        return toFullUrl(objectKey);
    }

    /**
     * 商品图地址: 本平台 (platId 1) 的商品图是对象 key, 转为完整地址; 其他平台的商品图已是完整地址, 原样返回
     */
    public static String toImageUrlByType(String url, int platId) {
        // Unlike toFullUrl, a platId other than 1 returns a null or empty url as it is, not as an
        // empty string.
        return platId == 1 ? toFullUrl(url) : url;
    }

    /**
     * 图片上传的对象 key: appdir/module/image/yyyyMMdd/uuid.jpg
     */
    public static String buildImagePath(String module) {
        return buildPath(module, "image", ".jpg");
    }

    /**
     * 动图上传的对象 key: appdir/module/gif/yyyyMMdd/uuid.gif
     */
    public static String buildGifPath(String module) {
        return buildPath(module, "gif", ".gif");
    }

    /**
     * 视频上传的对象 key: appdir/module/video/yyyyMMdd/uuid.mp4
     */
    public static String buildVideoPath(String module) {
        return buildPath(module, "video", ".mp4");
    }

    private static String buildPath(String module, String type, String suffix) {
        // The date comes from the device clock in its default time zone; Locale.US keeps the
        // digits ASCII whatever the user's locale.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // With the dashes removed the UUID is 32 hex characters, so names in the same date folder
        // practically never collide.
        String name = UUID.randomUUID().toString().replaceAll("-", "");
        return "appdir/" + module + "/" + type + "/" + date + "/" + name + suffix;
    }
}
