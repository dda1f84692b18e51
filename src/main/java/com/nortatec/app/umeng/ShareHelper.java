/*
 * Static wrappers around the UMeng ShareAction API, one per platform, used by the share dialog.
 * Most platform methods first check that the platform's client is installed, and show a toast and
 * stop if it is not; shareSina has no such check. The link methods build a UMWeb card through
 * shareMedia with the logo as thumbnail, while the mini program and image methods build their own
 * media. Every path that shares then calls recordShare with the link or image URL. The remaining
 * methods forward release and activity results to UMShareAPI.
 */
package com.nortatec.app.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.traffic.TrafficReporter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    /**
     * No installation check here, unlike the other platforms.
     */
    public static void shareSina(Activity activity, String title, String description, String url, String logo, UMShareListener listener, String channelId) {
        shareMedia(SHARE_MEDIA.SINA, activity, title, description, url, logo, listener, channelId);
    }


    public static void shareWeixin(Activity activity, String title, String description, String url, String logo,
                                   UMShareListener listener, String channelId) {
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort(activity, "您还没有安装微信客户端");
            return;
        }

        shareMedia(SHARE_MEDIA.WEIXIN, activity, title, description, url, logo, listener, channelId);
    }

    /**
     * Shares a WeChat mini program card, after the same install check as a plain WeChat share.
     */
    public static void shareWeixinMiniProgram(Activity activity, String title, String description, String url, String logo,
                                              String path, String username,
                                              UMShareListener listener, String channelId) {
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort(activity, "您还没有安装微信客户端");
            return;
        }

        shareWeixinMiniProgramWithMedia(activity, title, description, url, logo, path, username, listener, channelId);
    }


    public static void shareWeixinCircle(Activity activity, String title, String description, String url, String logo,
                                         UMShareListener listener, String channelId) {
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ToastUtil.showShort(activity, "您还没有安装微信客户端");
            return;
        }

        shareMedia(SHARE_MEDIA.WEIXIN_CIRCLE, activity, title, description, url, logo, listener, channelId);
    }

    public static void shareQQ(Activity activity, String title, String description, String url, String logo,
                               UMShareListener listener, String channelId) {
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
            ToastUtil.showShort(activity, "您还没有安装QQ客户端");
            return;
        }

        shareMedia(SHARE_MEDIA.QQ, activity, title, description, url, logo, listener, channelId);
    }

    public static void shareQzone(Activity activity, String title, String description, String url, String logo,
                                  UMShareListener listener, String channelId) {
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QZONE)) {
            ToastUtil.showShort(activity, "您还没有安装QQ客户端");
            return;
        }

        shareMedia(SHARE_MEDIA.QZONE, activity, title, description, url, logo, listener, channelId);
    }

    /**
     * Shares only the image at imageUrl to the circle, with no title, description or link; the
     * image URL is what gets recorded.
     */
    public static void shareWeixinCircleImage(Activity activity,  String imageUrl,
                                              UMShareListener listener, String channelId){
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ToastUtil.showShort(activity, "您还没有安装微信客户端");
            return;
        }

        UMImage weixinImage = new UMImage(activity, imageUrl);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(weixinImage)
                .setCallback(listener)
                .share();
        recordShare(imageUrl, SHARE_MEDIA.WEIXIN_CIRCLE,channelId);

    }

    /**
     * Common link share: the logo URL becomes the thumbnail of a web card. recordShare runs right
     * after share() is issued rather than from the listener, so it reports the share whether or
     * not the user completes it.
     */
    private static void shareMedia(SHARE_MEDIA shareMedia, Activity activity, String title, String description, String url, String logo,
                                   UMShareListener listener, String channelId) {
        UMImage image = new UMImage(activity, logo);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(image);

        new ShareAction(activity).setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(listener)
                .share();
        recordShare(url, shareMedia,channelId);
    }

    /**
     * The link goes into the UMMin constructor, while path and username select the mini program
     * page; the share always targets WEIXIN.
     */
    private static void shareWeixinMiniProgramWithMedia(Activity activity, String title, String description, String url, String logo,
                                                        String path, String username,
                                                        UMShareListener listener,
                                                        String channelId) {
        UMImage image = new UMImage(activity, logo);
        UMMin mini = new UMMin(url);
        mini.setPath(path);
        mini.setUserName(username);
        mini.setThumb(image);
        mini.setTitle(title);
        mini.setDescription(description);

        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(mini)
                .setCallback(listener)
                .share();
        recordShare(url, SHARE_MEDIA.WEIXIN,channelId);
    }

    /**
     * Picks a source tag for the platform, leaving the initial value for unlisted platforms. It
     * then reports the link, the tag and the channel id through TrafficReporter.
     */
    private static void recordShare(String url, SHARE_MEDIA shareMedia, String channelId){
        String utm_source = "";

        if (SHARE_MEDIA.SINA == shareMedia) {
            utm_source = "";
        } else if (SHARE_MEDIA.WEIXIN == shareMedia) {
            utm_source = "";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {
            utm_source = "";
        } else if (SHARE_MEDIA.QQ == shareMedia) {
            utm_source = "";
        } else if (SHARE_MEDIA.QZONE == shareMedia) {
            utm_source = "";
        }

        TrafficReporter.reportShare(url, utm_source,channelId);
    }

    public static void release(Context context) {
        UMShareAPI.get(context).release();
    }

    /**
     * Passes the result unchanged to UMShareAPI for the given context.
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same as onActivityResult, under the name the share screens call.
     */
    public static void onActivityResult2(Context context, int requestCode, int resultCode, Intent data) {
        onActivityResult(context, requestCode, resultCode, data);
    }
}
