/*
 * Shows loading, error and failure prompts over the in-page live player, and turns the back key
 * into a prompt to enable floating playback. setPlayState maps each play state to the Lottie
 * loading view or an error status, sets the failed flag on states 5 and -1, and on -1 also offers
 * a retry-or-quit dialog. onBackPressed reads the live preferences and the overlay permission, and
 * when floating is not yet possible it starts requestFloatPermission; refusals finish the activity
 * after 500 ms. stopFloatPlayback and closeFloatWindow act on the shared view through
 * LivePipManager.
 */
package com.nortatec.app.live.pip;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.nortatec.app.commonapp.manager.LivePreferenceManager;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.floatwindow.PermissionHelper;
import com.nortatec.app.floatwindow.compat.FloatWindowSupport;
import com.nortatec.app.floatwindow.compat.LiveFloatWindowDialog;
import com.nortatec.app.live.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

/**
 * 直播提示信息控制器。
 */

public class LiveStandardController extends BaseVideoController {

    /**
     * Set only by states 5 and -1 and cleared by every other state update; onBackPressed skips the
     * float prompt while it is true.
     */
    private boolean failed = false;

    public LiveStandardController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Resetting before the switch means a later state, such as 3 after a retry, clears an
        // earlier failure.
        failed = false;
        switch (playState) {
            case 3:
            case 4:
            case 7:
                hideLoading();
                break;
            case 5:
                showError("直播连接断开");
                hideLoading();
                failed = true;
                break;
            case -1:
                showError("拉取直播失败");
                hideLoading();
                // Only state -1 offers the dialog; state 5 shows its message with no prompt.
                showSuggestDialog();
                failed = true;
                break;
            case 0:
            case 1:
            case 2:
            case 6:
                showLoading();
                break;
        }
    }

    private void showError(String msg) {
        showStatusView();
        mStatusView.setMessage(msg);
        // The retry button gets no action here.
        mStatusView.setButtonTextAndAction(getResources().getString(R.string.dkplayer_retry), null);
        mStatusView.setVisibility(VISIBLE);
    }

    private void showSuggestDialog() {
        final Context context = getContext();
        // The dialog is skipped when BaseApplication.isContextAlive reports the context as gone.
        if (BaseApplication.isContextAlive(context)) {
            DialogHelper.showChoice(context, R.string.live_suggest_tip, R.string.retry,
                    (dialog, which) -> this.onRetryChosen(dialog, which), R.string.live_quit,
                    (dialog, which) -> this.onQuitChosen(dialog, which), true);
        }
    }

    private void onRetryChosen(DialogInterface dialog, int which) {
        // Retry replays on this controller's attached player with replay(false).
        mMediaPlayer.replay(false);
    }

    private void onQuitChosen(DialogInterface dialog, int which) {
        finishLater(getContext());
    }

    // -- 视频载入Dialog
    private void showLoading() {
        View view = findViewById(R.id.dialog_view);
        if (view != null) {
            // findViewById matches a view's own id, so this sets dialog_view itself to a
            // transparent background (color 0).
            view.findViewById(R.id.dialog_view).setBackgroundColor(0);
            LottieAnimationView animationView = view.findViewById(R.id.lottie_animation_view);
            LottieAnimations.setAnimation(animationView, "news_video_loading1");
            animationView.playAnimation();
            view.setVisibility(VISIBLE);
        }
    }

    private void hideLoading() {
        View view = findViewById(R.id.dialog_view);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Finishing is posted 500 ms later on this view. If PlayerUtils.getAppCompActivity finds no activity, nothing finishes.
     */
    private void finishLater(final Context context) {
        postDelayed(() -> finishActivity(context), 500);
    }

    private static void finishActivity(Context context) {
        AppCompatActivity activity = com.dueeeke.videoplayer.util.PlayerUtils.getAppCompActivity(context);
        if (activity != null) activity.finish();
    }

    @Override
    public void show() {
        super.show();
        // Visibility follows the showing flag, so hiding takes the whole controller out of layout.
        setVisibility(VISIBLE);
        mShowing = true;
    }

    @Override
    public void hide() {
        super.hide();
        setVisibility(GONE);
        mShowing = false;
    }

    /**
     * Intercepts unless the debug preference is on or the stream has failed. When the float
     * setting is off or the overlay permission is missing, it starts the permission flow and
     * returns true. markPromptShown then sets the debug preference, so every later call falls
     * through to super.onBackPressed() and the prompt appears only once.
     */
    @Override
    public boolean onBackPressed() {
        boolean liveDebug = LivePreferenceManager.getInstance().isLiveDebugEnabled();
        boolean liveEnabled = LivePreferenceManager.getInstance().isLiveEnabled();
        boolean permissionGranted = PermissionHelper.hasPermission(getContext());
        boolean liveFailed = isFailed();
        // Example: with debug off, the stream not failed, the setting on but no permission, the
        // prompt starts and the key is consumed; the same call with the setting on and permission
        // granted goes to super.
        if (!liveDebug && !liveFailed && (!liveEnabled || !permissionGranted)) {
            requestFloatPermission();
            markPromptShown();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * There are three paths. If the permission is present but the setting is off, an in-app dialog
     * is used. Devices that need manual settings get LiveFloatWindowDialog. All others go through
     * the AndPermission builder, whose rationale reuses showPermissionDialog. A refusal on the first two
     * paths finishes the activity after the delay.
     */
    private void requestFloatPermission() {
        // If the permission is already granted, only the setting is off, so a dialog that turns
        // the setting on is enough.
        if (PermissionHelper.hasPermission(getContext())) {
            //如果权限没有被删除，只是功能开关置为false，取默认权限弹框弹出方式
            showPermissionDialog(getContext(), new RequestExecutor() {
                @Override
                public void execute() {
                    LivePreferenceManager.getInstance().setLiveEnabled(true);
                    ToastUtil.showShort(getContext(), "已为您打开直播悬浮窗功能");
                }

                @Override
                public void cancel() {
                    finishLater(getContext());
                }
            });
            return;
        }
        if (FloatWindowSupport.isManualSettingRequired()) {
            //需要跳转开启开关
            if (!PermissionHelper.hasPermission(getContext())) {
                // The result callback turns the setting on when permission is granted and finishes
                // the activity after the delay when it is refused.
                LiveFloatWindowDialog.getInstance().show(getContext(), "开启直播小窗", "新增直播间悬浮播放功能，需要您在系统设置中手动开启系统权限。",
                        (granted, onCancel, resultCode) -> onFloatResult("已为您打开直播悬浮窗功能", granted, onCancel, resultCode));
            }
            return;
        }
        // In the AndPermission overlay request, the rationale shows the same dialog, whose buttons
        // call the executor's execute or cancel; denial finishes the activity after the delay and
        // a grant turns the setting on.
        AndPermission.with(getContext()).overlay()
                .rationale((context, data, callback) -> onRationale(context, data, callback))
                .onDenied(data -> onRationaleRefused(data))
                .onGranted(data -> onPermissionGrantedAck("已为您打开直播悬浮窗功能", data))
                .start();
    }

    /**
     * onCancel and resultCode are passed through, but only granted decides the outcome.
     */
    private void onFloatResult(String message, boolean granted, Object onCancel, int resultCode) {
        if (!granted) {
            finishLater(getContext());
        } else {
            LivePreferenceManager.getInstance().setLiveEnabled(true);
            ToastUtil.showShort(getContext(), message);
        }
    }

    private void onRationale(Context context, Void data, RequestExecutor callback) {
        showPermissionDialog(context, callback);
    }

    private void onRationaleRefused(Void data) {
        finishLater(getContext());
    }

    private void onPermissionGrantedAck(String message, Void data) {
        LivePreferenceManager.getInstance().setLiveEnabled(true);
        ToastUtil.showShort(getContext(), message);
    }

    private void markPromptShown() {
        LivePreferenceManager.getInstance().setLiveDebugEnabled(true);
    }

    private void showPermissionDialog(Context context, RequestExecutor callback) {
        // Both buttons forward to the executor, which may be null; with a null executor the dialog
        // just closes.
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("开启直播小窗")
                .setMessage("新增直播间悬浮播放功能，需要您在系统设置中手动开启系统权限。")
                .setNegativeButton(R.string.cancel, (dialog, which) -> onPermissionDenied(callback, dialog, which))
                .setPositiveButton(R.string.confirm, (dialog, which) -> onPermissionGranted(callback, dialog, which))
                .show();
    }

    private static void onPermissionDenied(RequestExecutor callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.cancel();
        }
    }

    private static void onPermissionGranted(RequestExecutor callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.execute();
        }
    }

    public void stopFloatPlayback() {
        // Acts on the shared view from LivePipManager rather than on this controller's own player.
        LivePipManager.getInstance().getVideoView().replay(false);
        hideStatusView();
    }

    public void closeFloatWindow() {
        // Has no effect while the manager is floating, since release returns early then.
        LivePipManager.getInstance().release();
    }
}
