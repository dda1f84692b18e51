/*
 * Draws a red heart that grows and fades at a touch point. showLike records the point and start
 * time and invalidates, and onDraw works out progress from the elapsed time and keeps requesting
 * frames until 600 ms have passed; reset stops it early. Calling showLike while a heart is playing
 * restarts it at the new point.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双击点赞时在触摸点显示一个放大淡出的红心
 */
public class SVideoDoLikeView extends View {

    /**
     * Length of one animation in milliseconds; progress runs from 0 to 1 over it.
     */
    private static final long DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path heart = new Path();

    private float x;

    private float y;

    private long startTime;

    /**
     * True from showLike until the animation ends or reset runs; onDraw draws nothing while it is
     * false.
     */
    private boolean showing;

    public SVideoDoLikeView(Context context) {
        this(context, null);
    }

    public SVideoDoLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVideoDoLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFF2D55);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 在事件坐标处播放一次点赞动画
     */
    public void showLike(MotionEvent event) {
        x = event.getX();
        y = event.getY();
        startTime = System.currentTimeMillis();
        showing = true;
        invalidate();
    }

    /**
     * 停止并清除动画
     */
    public void reset() {
        showing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        // Elapsed fraction of the animation, e.g. 300 ms after showLike gives 0.5.
        float progress = (System.currentTimeMillis() - startTime) / (float) DURATION;
        if (progress >= 1f) {
            showing = false;
            // The final frame draws nothing and posts no further frame, which ends the redraw
            // loop.
            return;
        }
        // Base size is 40 dp and grows to 1.5 times that. At progress 0.5 on a density-2 screen: 2
        // * 40 * 1.25 = 100 px.
        float size = getResources().getDisplayMetrics().density * 40 * (1f + progress * 0.5f);
        // Alpha falls linearly, from 255 at the start to 127 at progress 0.5.
        paint.setAlpha((int) (255 * (1f - progress)));
        heart.reset();
        // Two mirrored cubic curves run from the bottom tip at y + size/2 up to the notch at y -
        // size/3, forming the heart around the touch point.
        heart.moveTo(x, y + size / 2);
        heart.cubicTo(x - size, y - size / 4, x - size / 2, y - size, x, y - size / 3);
        heart.cubicTo(x + size / 2, y - size, x + size, y - size / 4, x, y + size / 2);
        canvas.drawPath(heart, paint);
        // Requests the next frame, so the animation keeps running without further calls until
        // progress reaches 1.
        postInvalidateOnAnimation();
    }
}
