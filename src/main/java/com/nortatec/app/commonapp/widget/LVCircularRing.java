/*
 * Draws a loading indicator: a full circle in bgColor and a 100-degree arc in barColor, which a
 * repeating one-second ValueAnimator turns through 360 degrees. start replaces any running
 * animator, and stop cancels it. Detaching from the window stops the animation and remembers
 * whether it was running; attaching again restarts it in that case.
 */
package com.nortatec.app.commonapp.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.R;

/**
 * @CLASSNAME LVCircularRing
 * @DESCRIPTION 圆环 加载控件
 */
public class LVCircularRing extends View {

    /**
     * Diameter of the ring
     */
    private float size = 0;

    /**
     * Paint for the ring and the progress arc
     */
    private Paint paint;

    /**
     * bg
     */
    private int bgColor = Color.argb(100, 245, 245, 245);

    /**
     * bar
     */
    private int barColor = Color.argb(100, 245, 245, 245);

    /**
     * Inset of the ring from the view edges
     */
    private float strokeWidth = 0;

    /**
     * Start angle of the progress arc
     */
    private float sweepAngle = 0;

    /**
     * Progress animation
     */
    ValueAnimator animator;

    /**
     * Whether spinning should carry on when the view is attached again
     */
    private boolean resumeOnAttach = false;

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LVCircularRing);

        // Both colors default to the same translucent gray, so the arc stands apart from the
        // circle only when an attribute changes one of them.
        bgColor = typedArray.getColor(R.styleable.LVCircularRing_bgColor, bgColor);
        barColor = typedArray.getColor(R.styleable.LVCircularRing_barColor, barColor);

        typedArray.recycle();

        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller side is used so the ring fits; drawing is centered at (size/2, size/2), so
        // in a non-square view the ring sits in the top-left square.
        if (getMeasuredWidth() > getMeasuredHeight()) {
            size = getMeasuredHeight();
        } else {
            size = getMeasuredWidth();
        }
        // Raw pixels, not the paint's 3 dp stroke width.
        strokeWidth = 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(bgColor);
        // With size 100 the circle is centered at (50, 50) with radius 45.
        canvas.drawCircle(size / 2, size / 2, size / 2 - strokeWidth, paint);

        paint.setColor(barColor);
        // The oval is inset 5 on each side, from 5 to 95 for size 100, so the arc lies on the same
        // radius-45 circle; it starts at sweepAngle and always spans 100 degrees.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth),
                sweepAngle, 100, false, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DimenUtils.dp2px(getContext(), 3f));
    }

    public void start() {
        // Stopping first ensures that only one animator updates the view.
        stop();
        createAnimator(0f, 1f, 1000L);
    }

    public void stop() {
        // Cleared so that an explicit stop is not undone by a later attach.
        resumeOnAttach = false;
        if (null != animator) {
            clearAnimation();
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The running state must be read before stop, which cancels the animator and clears
        // resumeOnAttach.
        boolean running = null != animator && animator.isRunning();
        stop();
        resumeOnAttach = running;
        super.onDetachedFromWindow();
    }

    private ValueAnimator createAnimator(float startFraction, float endFraction, long duration) {
        animator = ValueAnimator.ofFloat(startFraction, endFraction);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // The 0-to-1 fraction becomes the arc's start angle, e.g. 0.25 gives 90 degrees,
                // and invalidate redraws the view with it.
                sweepAngle = fraction * 360;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }
}
