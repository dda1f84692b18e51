/*
 * Image view that draws an optional centre drawable over its normal content and can spin it as a
 * loading indicator. startLoading builds, on first use, a repeating animator that writes a 0–360
 * angle into rotation and invalidates. onDraw rotates the canvas by that angle around the view
 * centre before drawing the icon. stopLoading cancels the animator and resets the angle to 0;
 * pause and resume act only on an animator that is running or paused.
 */
package com.nortatec.app.commonapp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Video cover: the image with a centre icon (play button) on top; while loading, the centre icon
 * turns.
 */
public class VideoImageView extends AppCompatImageView {

    private Drawable centerImage;
    private float rotation;
    private ValueAnimator loadingAnimator;

    public VideoImageView(Context context) {
        super(context);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCenterImage(@DrawableRes int resId) {
        // A resource id of 0 clears the centre image.
        centerImage = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void startLoading() {
        // The animator is created once and reused by later calls, so repeated starts do not add
        // more update listeners.
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofFloat(0f, 360f);
            // One turn per second at constant speed, repeating until cancelled.
            loadingAnimator.setDuration(1000);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.addUpdateListener(animation -> {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        loadingAnimator.start();
    }

    public void stopLoading() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        rotation = 0;
        invalidate();
    }

    public void pauseAnimation() {
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.pause();
        }
    }

    public void resumeAnimation() {
        if (loadingAnimator != null && loadingAnimator.isPaused()) {
            loadingAnimator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the endless animator from invalidating a view that is no
        // longer attached.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerImage == null) {
            return;
        }
        int w = centerImage.getIntrinsicWidth();
        int h = centerImage.getIntrinsicHeight();
        // A drawable without an intrinsic size, such as a plain colour, is drawn as a square a
        // quarter of the shorter side; e.g. a 400x300 view gives 75x75.
        if (w <= 0 || h <= 0) {
            w = h = Math.min(getWidth(), getHeight()) / 4;
        }
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        centerImage.setBounds(left, top, left + w, top + h);
        canvas.save();
        canvas.rotate(rotation, getWidth() / 2f, getHeight() / 2f);
        centerImage.draw(canvas);
        canvas.restore();
    }
}
