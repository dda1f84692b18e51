/*
 * Draws floating "like" icons that rise from near the bottom-right corner along random Bezier
 * paths and fade out as they go. On construction, 35 drawables are loaded and 10 pooled ImageViews
 * are queued. A Handler then starts one pooled view every 300 ms on an endlessly repeating path.
 * addLikeView adds a one-shot icon that removes itself when its animation ends. Sizes cached in
 * onMeasure feed the path maths, and onDetachedFromWindow cancels the looping animators and stops
 * the handler.
 */
package com.nortatec.app.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.ResourceUtils;
import com.nortatec.app.live.view.anim.BezierEvaluator;

import java.util.concurrent.LinkedBlockingQueue;

public class BezierLayout extends RelativeLayout {
    private int  viewWidth, viewHeight;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Number of looping views created by fillPool. All of them start animating, one after another.
     */
    private int poolSize = 10;
    /**
     * Number of drawable resources, named live_detail_like1 through live_detail_like35, and the
     * length of likeDrawables.
     */
    private int drawableCount= 35;
    /**
     * Holds pooled views until the handler takes them one at a time. It is filled once and never
     * refilled.
     */
    private LinkedBlockingQueue<ImageView> pendingViews = new LinkedBlockingQueue<>();
    private Drawable[] likeDrawables = new Drawable[drawableCount];

    public BezierLayout(Context context) {
        this(context, null);
    }

    public BezierLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadDrawables();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BezierLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        loadDrawables();
    }

    private void loadDrawables() {

        for (int i = 0; i < drawableCount; ++i) {
            // Resource names count from 1 while the array index counts from 0, so index 0 holds
            // live_detail_like1.
            likeDrawables[i] = ContextCompat.getDrawable(getContext(), ResourceUtils.getDrawable(getContext(), "live_detail_like" + (i + 1)));
        }

        //fill the pool
        fillPool();
    }

    private void fillPool() {
        for (int i = 0; i < poolSize; i++) {
            ImageView iv = new ImageView(getContext());
            // Math.random() is in [0,1), so the index is always 0 to 34. Several views may show
            // the same drawable.
            int index = (int) (Math.random() * drawableCount);
            iv.setImageDrawable(likeDrawables[index]);
            pendingViews.offer(iv);
        }

        // The handler field is set by its initializer before the constructor body runs, so it
        // already exists here. This first message starts the staggered launch.
        handler.sendEmptyMessage(0);
    }

    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Each message takes one pooled view, adds it, and starts a repeating animator. The animator
     * is stored as the view's tag so onDetachedFromWindow can cancel it. The handler then
     * schedules itself again. With 10 pooled views, starts fall at 0, 300 … 2700 ms. Once the
     * queue is empty, the handler is cleared and no more messages run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (pendingViews.peek() != null) {
                ImageView view = pendingViews.poll();
                addView(view);

                Animator set = createAnimator(view, true);
                view.setTag(set);
                set.start();
                handler.sendEmptyMessageDelayed(0, 300);
                return true;
            }

            releaseHandler();

            return true;
        }
    });

    /**
     * Unlike pooled views, this icon plays once and is not tagged. RemoveViewListener takes it out
     * of the layout when the animation ends.
     */
    public void addLikeView() {
        ImageView iv = new ImageView(getContext());
        int index = (int) (Math.random() * drawableCount);
        iv.setImageDrawable(likeDrawables[index]);

        addView(iv);

        Animator set = createAnimator(iv, false);
        set.addListener(new RemoveViewListener(iv));
        set.start();
    }

    private class RemoveViewListener extends AnimatorListenerAdapter {

        private View target;

        RemoveViewListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(target);
        }
    }

    /**
     * create animator
     *
     * @param target The animation target
     * @return AnimatorSet
     */
    private Animator createAnimator(ImageView target, boolean loop) {
        // Looping views repeat forever. They stop only when the animator is cancelled or the
        // layout is detached.
        ValueAnimator animator = createPathAnimator(target);

        if (loop) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator);
        set.setInterpolator(interpolator);
        set.setTarget(target);
        return set;
    }

    private ValueAnimator createPathAnimator(ImageView target) {

        Pair<PointF, PointF> path = createRandomPath(target);

        BezierEvaluator evaluator = new BezierEvaluator(path.first, path.second);

        int width = target.getDrawable().getIntrinsicWidth();
        int height = target.getDrawable().getIntrinsicHeight();

        // Start x sits half of 36dp plus 10dp in from the right edge, centred on the icon. For
        // example, if viewWidth is 1080, 36dp is 108 px, 10dp is 30 px and the icon is 60 px wide,
        // then startX = 1080 − (54 + 30) − 30 = 966.
        float startX = viewWidth - (DimenUtils.dp2px(getContext(), 36.0F) / 2 + DimenUtils.dp2px(getContext(), 10.0F)) - width / 2;
        float startY = viewHeight - DimenUtils.dp2px(getContext(), 36.0F) - height / 2;

        // The path runs from the start point straight up to y = 0 at the same x, bent by the two
        // random points from createRandomPath.
        ValueAnimator animator = ValueAnimator.ofObject(evaluator,
                new PointF(startX, startY),
                new PointF(startX, 0)
        );

        animator.addUpdateListener(new PathUpdateListener(target));
        animator.setTarget(target);
        // Each pass takes 2.5 s, and the set's AccelerateDecelerateInterpolator shapes its speed.
        animator.setDuration(2500);

        return animator;
    }

    private class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        PathUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF p = (PointF) animation.getAnimatedValue();
            target.setX(p.x);
            target.setY(p.y);
            // Alpha falls from 1 to 0 as the fraction goes from 0 to 1, so the icon is invisible
            // at the top.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    private Pair<PointF, PointF> createRandomPath(ImageView target) {

        int width = target.getDrawable().getIntrinsicWidth();
        int height = target.getDrawable().getIntrinsicHeight();

        // Range is [0, viewWidth − width), which keeps the point's x inside the layout minus one
        // icon width.
        float controlX = (float) ((viewWidth - width) * Math.random());
        // Range is (0, viewHeight − height]. For example, with viewHeight 1000 and an icon height
        // of 60, a random value of 0.25 gives 940 − 235 = 705.
        float controlY = (float) (viewHeight - height - (Math.random() * (viewHeight - height)));

        // endY lies between 0 and controlY, so the second point is never lower than the first.
        // Both points share controlX.
        float endY = (float) (controlY * Math.random());
        PointF p1 = new PointF(controlX, controlY);
        PointF p2 = new PointF(controlX, endY);
        return new Pair<>(p1, p2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the path maths. The values are 0 until the first measure pass.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only pooled views carry their animator as a tag. Cancelling the infinite repeats stops
        // them from running after the view is gone.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.clearAnimation();
            Object tag = child.getTag();
            if (tag instanceof Animator) {
                ((Animator) tag).cancel();
            }
        }
        removeAllViews();
        
        // Drops any pending launch messages so no pooled view is added after detaching.
        releaseHandler();

        super.onDetachedFromWindow();
    }
}
