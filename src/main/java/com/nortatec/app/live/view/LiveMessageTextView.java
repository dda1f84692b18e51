/*
 * Draws TextView text shifted up by the gap between the font's top and ascent lines, so the glyphs
 * sit closer to the top of the view.
 */
package com.nortatec.app.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * @desc: 直播消息文本
 */

public class LiveMessageTextView extends AppCompatTextView {

    /**
     * Filled on the first draw from the current paint and reused for every later draw.
     */
    private Paint.FontMetricsInt fontMetrics;

    /**
     * Static and never changed here, so every instance applies the shift.
     */
    private static boolean adjustBaseline = true;

    public LiveMessageTextView(Context context) {
        super(context);
    }

    public LiveMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveMessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adjustBaseline) {
            if (fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
                getPaint().getFontMetricsInt(fontMetrics);
            }
            // top is at or above ascent, so this value is zero or negative and moves the text up.
            // For example, top −40 and ascent −35 give a shift of −5 px.
            canvas.translate(0, fontMetrics.top - fontMetrics.ascent);
        }
        super.onDraw(canvas);
    }
}
