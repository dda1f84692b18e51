/*
 * Image span whose drawable is centred on the middle of the font's ascent-to-descent band, both
 * when the line is measured and when it is drawn.
 */
package com.nortatec.app.commonapp.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan centred vertically on the text line.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        // When the layout asks for metrics, the line's extent becomes the drawable's height
        // centred on the text middle; e.g. ascent -20 and descent 6 give centre -7, so a 30 px
        // image yields ascent -22 and descent 8.
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            int centerY = fontMetrics.ascent + fontHeight / 2;
            fm.ascent = centerY - rect.height() / 2;
            fm.top = fm.ascent;
            fm.descent = centerY + rect.height() / 2;
            fm.bottom = fm.descent;
        }
        // The reported width is the bounds' right edge, which equals the drawable width when its
        // bounds start at zero.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Moves the drawable so its middle sits at the baseline plus the average of descent and
        // ascent, which is the same centre that getSize uses.
        int transY = y + (fontMetrics.descent + fontMetrics.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
