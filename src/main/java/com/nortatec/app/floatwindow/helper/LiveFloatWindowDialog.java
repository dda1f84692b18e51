/*
 * Singleton that shows a non-cancellable alert asking for the overlay permission. OK opens the
 * app's overlay settings page and then reports the result; Cancel reports a refusal.
 */
package com.nortatec.app.floatwindow.helper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 提示用户到系统设置中开启悬浮窗权限的对话框
 */
public class LiveFloatWindowDialog {

    /**
     * 对话框结果: 确认 (前往设置) 时 granted 为 true, type 为 1; 取消时为 false, 0
     */
    public interface OnResultListener {
        void onResult(boolean granted, Object data, int type);
    }

    private static final LiveFloatWindowDialog INSTANCE = new LiveFloatWindowDialog();

    private LiveFloatWindowDialog() {
    }

    public static LiveFloatWindowDialog getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is called directly from both button handlers, so it must not be null. granted
     * being true only means the user chose to go to settings, not that the permission was given.
     */
    public void show(final Context context, String title, String message, final OnResultListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    openOverlaySettings(context);
                    listener.onResult(true, null, 1);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onResult(false, null, 0))
                .show();
    }

    private void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
