/*
 * Hosts the settings web page and manages the overlay permission behind its live floating window
 * switch. onCreate first turns the stored live setting off if overlay permission is missing, then
 * loads the page. The page's SettingsInterface bridge calls onConfirm with the requested switch
 * state and a StatusListener. Turning the switch on starts a permission flow, a custom dialog when
 * FloatWindowSupport.isOppoOs() is true or an AndPermission overlay request otherwise, and
 * outcomes are reported to that listener as onShow or onHide. onResume re-reports the current
 * permission to the last listener, so a permission changed while the activity was paused is
 * reflected.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.callback.StatusListener;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.manager.LivePreferenceManager;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.floatwindow.PermissionHelper;
import com.nortatec.app.floatwindow.helper.FloatWindowSupport;
import com.nortatec.app.floatwindow.helper.LiveFloatWindowDialog;
import com.nortatec.app.person.R;
import com.nortatec.app.person.jsbridge.SettingsInterface;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置主页面
 */
@Route(path = "/person/Set/Center")
public class SetCenterActivity extends BaseActivity implements
        WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider, SettingsInterface.ConfirmCallback {

    //数据
    private StatusListener callback;
    //其他
    private SettingsInterface presenter;
    /**
     * Set in onPageReady and used only for keyboard messages.
     */
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncFloatWindowSetting();
        loadSettingPage();
    }

    @Override
    public WebBridge getBridge() {
        // Lazy creation registers this activity as the confirm callback once; the fragment uses
        // the returned bridge for the page.
        if (presenter == null) {
            presenter = new SettingsInterface(this, "");
            presenter.setConfirmCallback(this);
        }
        return presenter;
    }

    private void loadSettingPage() {
        Map<String, Object> paramMap = RouteUtils.bundleToMap(getIntent().getExtras());
        String settingHome = "/user/set";
        settingHome = WebRoutes.openPage(settingHome, paramMap);
        // Extras are forwarded as page parameters; an empty resolved URL leaves the panel without
        // a page.
        if (!TextUtils.isEmpty(settingHome)) {
            WebViewFragment fragment = WebViewFragment.newInstanceWithData(settingHome, "");
            fragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, fragment, SetCenterActivity.class.getSimpleName());
        }
    }

    /**
     * 校验与同步开关设置与无悬浮窗权限校正
     */
    private void syncFloatWindowSetting(){
        // Runs before the page loads: a stored on value without overlay permission is corrected to
        // off, so enabled with no permission becomes false; other combinations are left as they
        // are.
        boolean isChecked = LivePreferenceManager.getInstance().isLiveEnabled();
        boolean hasPermission = PermissionHelper.canDrawOverlays(this);
        if(!hasPermission && isChecked){
            LivePreferenceManager.getInstance().setLiveEnabled(false);
        }
    }

    @Override
    public void onPageReady(WebView view) {
        this.webView = view;
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    @Override
    protected void onStateChanged(boolean show, int keyHeight) {
        super.onStateChanged(show, keyHeight);
        Map<String, String> data = new HashMap<>();
        // The keyboard height is converted from pixels with px2sp and sent with both the open and
        // the close message.
        data.put("height", String.valueOf(DimenUtils.px2sp(this, keyHeight)));
        if (show) {
            WebViewUtils.sendCommonJs(webView, "JD_OpenKeyboard", JsonUtils.toJson(data));
        } else {
            WebViewUtils.sendCommonJs(webView, "JD_CloseKeyboard", JsonUtils.toJson(data));
        }
    }

    @Override
    public void onConfirm(boolean isOpen, StatusListener callback) {
        // The listener is kept even when isOpen is false, so onResume still reports permission
        // state to it; turning the switch off requests nothing.
        this.callback = callback;
        if (isOpen) {
            requestOverlayPermission();
        }
    }

    /**
     * 权限申请
     */
    private void requestOverlayPermission() {
        boolean isOppoOs = FloatWindowSupport.isOppoOs();
        if (isOppoOs) {
            // On this path the custom dialog only reports a refusal; if its result is granted,
            // nothing is sent to the listener here, and the next onResume reports the state.
            if (!hasOverlayPermission()) {// 权限校验 如果没有权限，需要去获取权限
                LiveFloatWindowDialog.getInstance().show(this, "开启直播小窗",
                        "新增直播间悬浮播放功能，需要您在系统设置中手动开启系统权限。", (s, o, type) -> {
                        onLiveDialogResult(s, o, type);
                    });
            } else {
                // With permission already held, the listener is told onShow directly and no dialog
                // is shown.
                if (callback == null) {
                    return;
                }
                // 把状态告诉主页面
                callback.onShow();
            }
        } else {
            // 使用AndPermission去获取
            AndPermission.with(this)
                    .overlay()
                    .rationale(
                    (context, permissions, executor) -> {
                        // The rationale step shows showOverlayDialog, whose buttons continue or
                        // cancel the pending request through the executor.
                        requestPermissionFlow(context, permissions, executor);
                    }
                    )
                    .onDenied(
                            permissions -> {
                                // Denial and grant map to onHide and onShow on the stored
                                // listener.
                                onPermissionDenied(permissions);
                            }
                    )
                    .onGranted(
                            permissions -> {
                                onPermissionGranted(permissions);
                            }
                    )
                    .start();
        }
    }

    private void onLiveDialogResult(boolean granted, Object callback, int type) {
        notifyPermissionDenied(granted);
    }

    private void requestPermissionFlow(Context context, Void data, RequestExecutor executor) {
        showOverlayDialog(context, executor);
    }

    private void onPermissionDenied(Void data) {
        callback.onHide();
    }

    private void onPermissionGranted(Void data) {
        callback.onShow();
    }

    /**
     * 显示开启悬浮窗权限的提示框
     *
     * @param context  上下文
     * @param executor 权限请求执行器
     */
    private void showOverlayDialog(Context context, RequestExecutor executor) {
        // Confirm calls executor.execute to continue the AndPermission request; cancel calls
        // executor.cancel to abandon it.
        new AlertDialog.Builder(context)
                .setTitle("开启直播小窗")
                .setMessage("新增直播间悬浮播放功能，需要您在系统设置中手动开启系统权限。")
                .setNegativeButton(R.string.cancel, (dialog, which) -> {onDialogCancel(executor, dialog, which);})
                .setPositiveButton(R.string.confirm, (dialog, which) -> {onDialogConfirm(executor, dialog, which);})
                .show();
    }

    private static void onDialogCancel(RequestExecutor executor, DialogInterface dialog, int which){
        if (executor != null) {
            executor.cancel();
        }
    }

    private static void onDialogConfirm(RequestExecutor executor, DialogInterface dialog, int which){
        if (executor != null) {
            executor.execute();
        }
    }

    /**
     * Only a false result acts: the listener, if any, is told onHide.
     */
    private void notifyPermissionDenied(boolean granted) {
        if (!granted) {
            if (callback != null) {
                callback.onHide();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // There is no listener until the page has called onConfirm, so nothing is reported before
        // that.
        if (callback == null) {
            return;
        }
        // Permission is rechecked on each resume, so the switch state follows the actual overlay
        // permission after the user leaves and returns.
        if (hasOverlayPermission()) {
            callback.onShow();
        } else {
            callback.onHide();
        }
    }

    /**
     * 检查是否有悬浮窗权限
     */
    private boolean hasOverlayPermission() {
        return PermissionHelper.canDrawOverlays(this);
    }
}
