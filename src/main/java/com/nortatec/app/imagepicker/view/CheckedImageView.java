/*
 * Draws a thumbnail's state on top of its image: an overlay in the disable colour when it is not
 * usable and a white border when it is checked.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 预览缩略图: 选中时描边, 不可用时叠加禁用色.
 */
public class CheckedImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean usable = true;
    /**
     * Transparent by default, so an unusable image looks unchanged until a colour is set.
     */
    private int disableColor = Color.TRANSPARENT;
    private PorterDuff.Mode disableMode = PorterDuff.Mode.SRC_ATOP;

    public CheckedImageView(Context context) {
        this(context, null);
    }

    public CheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // A 4dp stroke centred on the view's edge, so about half of it falls inside the view.
        borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
        invalidate();
    }

    public void setDisableColor(int disableColor) {
        // Takes effect on the next draw; unlike setChecked and setUsable, it does not invalidate.
        this.disableColor = disableColor;
    }

    public void setDisableColorPorterDuffMode(PorterDuff.Mode mode) {
        this.disableMode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!usable) {
            // Drawn before the border, so the border stays white over the overlay.
            canvas.drawColor(disableColor, disableMode);
        }
        if (checked) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }
}
