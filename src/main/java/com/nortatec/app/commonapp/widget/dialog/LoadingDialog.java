/*
 * Loading indicator that plays a Lottie animation with an optional message and avoids flicker by
 * delaying its appearance and holding it up for a minimum time. scheduleShow posts showTask after
 * 300 ms. scheduleHide cancels a pending show and either dismisses at once or posts hideTask for
 * the rest of a 300 ms minimum. The flags showPending, hidePending and hideRequested and the value
 * showStartTime are shared between those calls and the posted tasks. The Handler is bound to the
 * looper of the thread that constructs the dialog, and dismiss and detaching from the window
 * remove both tasks.
 */
package com.nortatec.app.commonapp.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;

public class LoadingDialog extends Dialog {

    private static final int SHOW_DELAY_MS = 300;
    private static final int MIN_SHOW_TIME_MS = 300;

    private Handler handler;

    private TextView messageView;

    /**
     * -1 means doShow has not shown the dialog since the last reset, which scheduleHide treats as
     * nothing to wait for.
     */
    private long showStartTime = -1;

    private boolean hidePending = false;
    private boolean showPending = false;
    private boolean hideRequested = false;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        handler = new Handler();
        initView();
    }

    private final Runnable hideTask = this::doHide;
    private final Runnable showTask = this::doShow;

    /**
     * Resets the start time so a later scheduleHide does not measure against a stale value.
     */
    private void doHide() {
        hidePending = false;
        showStartTime = -1;
        if (canShow()) {
            dismiss();
        }
    }

    private void doShow() {
        showPending = false;
        // A hide requested while the show was pending wins, so a show task that still runs
        // displays nothing.
        if (!hideRequested && canShow()) {
            showStartTime = System.currentTimeMillis();
            show();
        }
    }

    /**
     * Unwraps one ContextThemeWrapper level, then allows showing only for an Activity that is not
     * finishing or for the Application; any other context gives false.
     */
    private boolean canShow() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            return !activity.isFinishing();
        }

        if (context instanceof Application) {
            return true;
        }
        return false;
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.text);
        messageView.setVisibility(View.GONE);
        LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_animation_view);
        // The animation is looked up by name through LottieAnimations and starts playing at
        // construction, before the dialog is shown.
        LottieAnimations.setAnimation(lottieAnimationView, "news_video_loading1");
        lottieAnimationView.playAnimation();
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            // A null or empty message hides the text view instead of leaving a blank line.
            if (TextUtils.isEmpty(msg)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(msg);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 不会立即显示 延迟300ms后才显示
     */
    public synchronized void scheduleShow() {
        // Resetting showStartTime and hideRequested undoes an earlier hide request. The
        // showPending check stops repeated calls from queuing showTask twice or pushing the delay
        // back.
        showStartTime = -1;
        hideRequested = false;
        handler.removeCallbacks(hideTask);
        hidePending = false;
        if (!showPending) {
            handler.postDelayed(showTask, SHOW_DELAY_MS);
            showPending = true;
        }
    }

    /**
     * 不会立即隐藏 最起码会显示300ms
     */
    public synchronized void scheduleHide() {
        hideRequested = true;
        handler.removeCallbacks(showTask);
        showPending = false;
        // Example: shown at t=1000 and hidden at t=1120 gives showTime 120, so hideTask is posted
        // for 180 ms. At t=1300 or later, or when showStartTime is -1, dismiss runs at once.
        long showTime = System.currentTimeMillis() - showStartTime;
        if (showTime >= MIN_SHOW_TIME_MS || showStartTime == -1) {
            dismiss();
        } else {
            if (!hidePending) {
                handler.postDelayed(hideTask, MIN_SHOW_TIME_MS - showTime);
                hidePending = true;
            }
        }
    }


    @Override
    public void dismiss() {
        // Every dismissal, whether direct or from a task, also drops both queued tasks so neither
        // runs against a closed dialog.
        super.dismiss();
        cancelPending();
    }

    private void cancelPending() {
        handler.removeCallbacks(hideTask);
        handler.removeCallbacks(showTask);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPending();
    }
}
