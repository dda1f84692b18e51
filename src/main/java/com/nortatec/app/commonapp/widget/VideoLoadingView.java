/*
 * Loading bar that takes each frame purely from the uptime clock: in every PERIOD a bar widens
 * from the centre to full width while it fades from opaque to clear.
 */
package com.nortatec.app.commonapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin loading line for video pages: while visible, a bar grows from the centre to both edges and
 * fades, over and over.
 */
public class VideoLoadingView extends View {

    private static final long PERIOD = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // E.g. 200 ms into a period gives fraction 0.25, so the bar covers the middle quarter of
        // the width at alpha 191.
        float fraction = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD;
        float half = getWidth() / 2f * fraction;
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), paint);
        // The redraw loop continues only while the view is visible; a draw that finds it not
        // visible ends the loop.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
