/*
 * Sets up the NIM SDK at app start. configure builds SDKOptions from the IM storage directory, the
 * key and server addresses from NimConfig when they are present, and a status-bar notification
 * config. start then initialises the SDK, starts the status observers, subscribes LOGIN_OBSERVER
 * and logs in a stored user. Session observers are registered by LOGIN_OBSERVER when the online
 * status becomes LOGINED, so any successful login, from here or from elsewhere, runs
 * NimHelper.registerAllObservers. initialize is a separate path that sets up the SDK with a single
 * NIMClient.init call.
 */
package com.nortatec.app.nim;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.nim.provider.INimMessagePageProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimSdkConfig {

    /**
     * Registers the session observers after every NIM login (the app's sign-in logs NIM in).
     */
    private static final Observer<StatusCode> LOGIN_OBSERVER = status -> {
        if (status == StatusCode.LOGINED) {
            NimHelper.registerAllObservers();
        }
    };

    /**
     * Starts NIM for the app: configures the SDK, starts the status observers and, on a cold
     * start with a stored user, logs the user's IM account in.
     */
    public static void start(Context context) {
        configure(context);
        initSdk();
        NimHelper.startObservers();
        // Subscribed before the login below so that its LOGINED status is not missed.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(LOGIN_OBSERVER, true);
        AppUserInfo user = UserManager.getInstance().getUserInfo();
        // Logs in only when the user manager reports an IM account; the login is not awaited here,
        // and LOGIN_OBSERVER reacts when it succeeds.
        if (UserManager.getInstance().hasEaseAccount()) {
            NimHelper.login(user.getEaseAcountUser(), user.getUserToken());
        }
    }


    public static void configure(Context context,LoginInfo loginInfo,String dir){
        // The SDK is given the application context, and notifications are switched on straight
        // after configuration.
        NIMClient.config(context.getApplicationContext(),loginInfo,buildOptions(dir));
        NIMClient.toggleNotification(true);
    }

    public static void configure(Context context){
        String dir = StorageUtils.getImDirectory();
        // No LoginInfo is passed to configuration; start performs the login itself afterwards.
        LoginInfo info = null;
        configure(context,info,dir);
    }

    public static void initSdk(){
        NIMClient.initSDK();
    }


    public static void initialize(Context context, LoginInfo loginInfo, String sdkStorageRootPath){
        NIMClient.init(context,loginInfo,buildOptions(sdkStorageRootPath));
    }




    private static SDKOptions buildOptions(String sdkStorageRootPath) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = sdkStorageRootPath;
        applyAppConfig(options);
        options.statusBarNotificationConfig = buildNotificationConfig();
        return options;
    }


    private static void applyAppConfig(SDKOptions options) {

        String nimKey = NimConfig.getNimKey();
        // An empty key or null server addresses leave the SDKOptions defaults in place.
        if (!TextUtils.isEmpty(nimKey)) {
            options.appKey = nimKey;
        }

        ServerAddresses serverAddresses = NimConfig.getServerAddresses();
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }
    }

    private static StatusBarNotificationConfig buildNotificationConfig() {

        // 定义通知栏点击事件
        INimMessagePageProvider provider = (INimMessagePageProvider) RouteUtils.createPostcardFromUrl("/message/provider/session").navigation();
        Class sessionActivity = provider != null ? provider.getMessagePageClass() : null;

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 点击通知栏后的跳转
        config.notificationEntrance = sessionActivity;
        // 通知栏小图标
        config.notificationSmallIconId = R.mipmap.logo;
        // android 在线消息提醒
        config.notificationSound = "android.resource://com.nortatec.app/raw/msg";
        // LED颜色
        config.ledARGB = Color.GREEN;
        // LED闪烁间隔
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 在消息抽屉中是否显示icon
        config.showBadge = true;
        return config;
    }


}
