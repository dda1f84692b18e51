/*
 * The order of steps in onCreate matters: instance is set before anything else, so code started by
 * the later steps can already use getInstance(). isContextAlive unwraps ContextWrapper layers
 * until it reaches an Activity, then judges whether that activity is alive. exitProcess ends the
 * app outright, with no activity callbacks.
 */
package com.nortatec.app.commonapp.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortatec.app.commonapp.manager.CrashHandlerManager;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.service.TaskIntentService;
import com.nortatec.app.refresh.JDRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's Application: starts ARouter, the user session, the crash handler, the background
 * checks (hot package, crash-log upload, OSS version) and the default refresh header.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; getInstance() returns null before then.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that everything started below can call getInstance().
        instance = this;
        ARouter.init(this);
        UserManager.getInstance().getUserInfo();
        com.nortatec.app.nim.NimSdkConfig.start(this);
        CrashHandlerManager.getInstance().install();
        TaskIntentService.startCheckHotPackage(this);
        TaskIntentService.startUploadCrashLogs(this);
        TaskIntentService.startCheckOssVersion(this);
        // Each SmartRefreshLayout created after this point gets a JDRefreshHeader unless it sets a
        // header of its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new JDRefreshHeader(context));
        com.nortatec.app.upgrade.UpgradeLifecycleListener.register();
    }

    /**
     * False when the context is null or belongs to a finishing or destroyed activity.
     */
    public static boolean isContextAlive(Context context) {
        // Unwraps wrappers such as themed contexts until an Activity is reached; the loop stops
        // when a wrapper has no base or wraps itself, so it cannot spin forever.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Both checks are needed, because an activity that is finishing is not yet destroyed.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any non-activity context counts as alive if it is not null: null gives false, and the
        // Application gives true.
        return context != null;
    }

    /**
     * Ends the process.
     */
    public void exitProcess() {
        // killProcess on the process's own pid ends it; System.exit(0) follows for the case where
        // execution still continues.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
