// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry point of the client: setup and the services. Everything runs in this process, on the
 * store in NimStore.
 */
public class NIMClient {

    /**
     * Keeps the context and options; with loginInfo the account is signed in at once.
     */
    public static void config(Context context, LoginInfo loginInfo, SDKOptions options) {
        NimStore.get().configure(context, options);
        if (loginInfo != null) {
            NimStore.get().login(loginInfo);
        }
    }

    /**
     * Called after config in the main process; nothing more to start here.
     */
    public static void initSDK() {
    }

    /**
     * config and initSDK in one call.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        config(context, loginInfo, options);
        initSDK();
    }

    /**
     * Status-bar notices are not shown by the in-process client; the flag is only kept.
     */
    public static void toggleNotification(boolean on) {
        NimStore.get().notificationOn = on;
    }

    /**
     * Returns the service or observer service of the given interface.
     */
    public static <T> T getService(Class<T> clazz) {
        return NimStore.get().getService(clazz);
    }
}
