// Stands in for the com.onzhou.transition library, which no registry serves.
package com.onzhou.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

/**
 * Shared-element style enter animation: the target view starts over the bounds of the view that
 * was clicked and grows to its own bounds.
 */
public class TransitionHelper {

    /**
     * Told when the enter animation has ended.
     */
    public interface Callback {
        void onTransitionEnd();
    }

    private View targetView;
    private final Interpolator interpolator;
    private final long duration;

    private TransitionHelper(Builder builder) {
        targetView = builder.targetView;
        interpolator = builder.interpolator;
        duration = builder.duration;
    }

    /**
     * Runs the enter animation from param's bounds once the target is laid out; with no param
     * the callback runs at once.
     */
    public void startEnterTransition(TransitionParam param, Callback callback) {
        if (param == null || targetView == null) {
            callback.onTransitionEnd();
            return;
        }
        targetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                targetView.getViewTreeObserver().removeOnPreDrawListener(this);
                runEnter(param, callback);
                return true;
            }
        });
    }

    private void runEnter(TransitionParam param, Callback callback) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        if (width == 0 || height == 0) {
            callback.onTransitionEnd();
            return;
        }
        targetView.setPivotX(0);
        targetView.setPivotY(0);
        targetView.setScaleX((float) param.width / width);
        targetView.setScaleY((float) param.height / height);
        targetView.setTranslationX(param.left - location[0]);
        targetView.setTranslationY(param.top - location[1]);
        targetView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0)
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onTransitionEnd();
                    }
                })
                .start();
    }

    /**
     * Stops a running animation and lets go of the target.
     */
    public void release() {
        if (targetView != null) {
            targetView.animate().setListener(null).cancel();
            targetView = null;
        }
    }

    /**
     * Sets up a TransitionHelper.
     */
    public static class Builder {

        private View targetView;
        private Interpolator interpolator;
        private long duration = 300;

        public Builder targetView(View view) {
            targetView = view;
            return this;
        }

        public Builder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public TransitionHelper build() {
            return new TransitionHelper(this);
        }
    }
}
