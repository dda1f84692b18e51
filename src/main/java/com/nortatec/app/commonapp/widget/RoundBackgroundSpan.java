/*
 * Replacement span that draws its text over a rounded rectangle. getSize reserves the text width
 * plus the horizontal padding on both sides. draw fills the rectangle in the background colour,
 * then draws the text in the text colour, shifted right by one padding.
 */
package com.nortatec.app.commonapp.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text on a rounded background: background and text colours, corner radius, and the
 * padding around the text (the vertical padding is kept within the line).
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final int radius;
    private final int paddingVertical;
    private final int paddingHorizontal;

    public RoundBackgroundSpan(int backgroundColor, int textColor, int radius, int paddingVertical, int paddingHorizontal) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
        this.paddingVertical = paddingVertical;
        this.paddingHorizontal = paddingHorizontal;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line height comes from the surrounding text; e.g. text 40
        // px wide with padding 6 reserves 52 px.
        return (int) (paint.measureText(text, start, end) + 2 * paddingHorizontal);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // The shared paint's colour is saved here and restored at the end, so text after this span
        // keeps its own colour.
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + 2 * paddingHorizontal;
        // The rectangle covers ascent to descent plus the vertical padding, but is clamped to the
        // line's top and bottom, so a large padding cannot paint over neighbouring lines.
        float rectTop = Math.max(top, y + paint.ascent() - paddingVertical);
        float rectBottom = Math.min(bottom, y + paint.descent() + paddingVertical);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, rectTop, x + width, rectBottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + paddingHorizontal, y, paint);
        paint.setColor(oldColor);
    }
}
