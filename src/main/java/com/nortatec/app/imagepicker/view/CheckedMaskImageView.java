/*
 * Darkens the whole image with a partly transparent black layer while checked.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 选中时盖一层半透明遮罩的图片.
 */
public class CheckedMaskImageView extends AppCompatImageView {

    private static final int MASK_COLOR = Color.parseColor("#66000000");

    private boolean checked;

    public CheckedMaskImageView(Context context) {
        super(context);
    }

    public CheckedMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // invalidate forces a redraw, so the mask appears or goes at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            // Drawn after the image, so it covers it.
            canvas.drawColor(MASK_COLOR);
        }
    }
}
