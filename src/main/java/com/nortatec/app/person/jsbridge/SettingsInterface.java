/*
 * Bridge for a settings page with three actions. JD_OpenLiveWindow asks ConfirmCallback to confirm
 * and wires show and hide events back to a JavaScript function. JD_ClearCache and JD_LoginOut each
 * show a choice dialog, and their static handlers run from its click listener. Clearing deletes
 * the external cache root on the shared thread pool, then finishes on the main looper. Logout
 * signs out of the IM layer and the user session, then replaces the whole task with the login
 * screen.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.callback.StatusListener;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.commonapp.widget.dialog.LoadingDialog;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.nim.NimHelper;
import com.nortatec.app.person.R;

import org.json.JSONObject;

public class SettingsInterface extends WebBridge {

    private ConfirmCallback callback;

    public void setListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    /**
     * Same as setListener(ConfirmCallback), under the name the wallet screens call.
     */
    public void setConfirmCallback(ConfirmCallback callback) {
        setListener(callback);
    }

    public SettingsInterface(Context context, String channel) {
        super(context, channel);
    }

    @JavascriptInterface
    public void JD_OpenLiveWindow(String callback) {
        log("JD_OpenLiveWindow() callback: " + callback);
        final JSONObject json = JsonUtils.parseObject(callback);

        if (json == null) {
            return;
        }

        // The name is read per call and captured by the listener below, so each call keeps its own
        // reply target instead of a shared field.
        String block = json.optString("block", "");
        if (this.callback != null) {
            runOnMainThread(() -> parsePreviewMedia(block));
        }
    }

    private void parsePreviewMedia(final String block) {
        // onConfirm is always given true. The listener then tells the page "true" when the window
        // shows and "false" when it hides.
        callback.onConfirm(true, new StatusListener() {
            @Override
            public void onShow() {
                callJs(block, String.valueOf(true));
            }

            @Override
            public void onHide() {
                callJs(block, String.valueOf(false));
            }
        });
    }

    @JavascriptInterface
    public void JD_ClearCache(String callback) {
        log("JD_ClearCache() text: " + callback);
        final Context context = getContext();
        // Without a context no dialog can be shown, so the request is dropped.
        if (context == null) {
            return;
        }

        DialogHelper.showChoice(context, R.string.whether_clear_cache, null
                , (dialog, which) -> clearCache(context, dialog, which));
    }

    /**
     * Runs on the thread that delivers the dialog click. The deletion below runs on a worker thread,
     * and the loading dialog is hidden on the main thread once it has finished.
     */
    private static void clearCache(final Context context, DialogInterface dialog, int which) {
        // 清理缓存
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // The loading dialog is created and shown on the caller's thread, before the deletion is
        // queued.
        loadingDialog.scheduleShow();

        // 直接清除整个root目录
        String root = StorageUtils.getExternalCacheRoot(context);
        ThreadPoolManager.getInstance().execute(() -> {
            if (!TextUtils.isEmpty(root)) {
                FileUtils.deleteFile(root);
            }

            // The IM cache clearing, dialog hiding and toast are posted to the main looper, so
            // they happen after the file deletion ends.
            new Handler(Looper.getMainLooper()).post(() -> {
                NimHelper.clearCache();

                loadingDialog.scheduleHide();
                ToastUtil.showShort(context, R.string.clear_cache_success);
            });
        });
    }

    @JavascriptInterface
    public void JD_LoginOut(String callback) {
        log("JD_LoginOut() text: " + callback);
        final Context context = getContext();
        if (context == null) {
            return;
        }

        DialogHelper.showChoice(context, R.string.whether_sign_out, null
                , (dialog, which) -> logout(context, dialog, which));
    }

    /**
     * Runs from the dialog's click listener with the context captured when the bridge was called.
     */
    private static void logout(final Context context, DialogInterface dialog, int which) {
        // 退出登录
        NimHelper.logout();
        UserManager.getInstance().logout();

        ToastUtil.showShort(context, R.string.sign_out_success);
        // 跳转登录页
        RouteUtils.createPostcardFromUrl("/main/Login/View")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .navigation(context);
    }

    public interface ConfirmCallback {

        void onConfirm(boolean confirmed, StatusListener listener);
    }

}
