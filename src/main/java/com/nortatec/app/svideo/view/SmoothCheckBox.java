/*
 * A round check box drawn by the view itself. A click flips the state through setChecked, which
 * also tells the listener, while setCheckedState changes only the state. Both redraw, and onDraw
 * paints a filled red circle with a white tick when checked, or a grey ring otherwise.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框，点击切换选中状态
 */
public class SmoothCheckBox extends View {

    private boolean checked;

    private OnCheckedChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path tickPath = new Path();

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each click toggles the state and notifies the listener through setChecked.
        setOnClickListener(v -> setChecked(!checked));
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * 改变状态并通知监听器
     */
    public void setChecked(boolean checked) {
        setCheckedState(checked);
        if (listener != null) {
            // The listener is called even when the new state equals the old one.
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * 只改变状态，不通知监听器
     */
    public void setCheckedState(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the shorter side and is centred, so a non-square view still shows a
        // round box.
        float size = Math.min(getWidth(), getHeight());
        // The 2 px inset keeps the stroke from being clipped at the view's edge.
        float radius = size / 2f - 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Stroke width scales with size but is at least 2 px: a 48 px box gets 4 px, a 12 px box
        // gets 2 px.
        paint.setStrokeWidth(Math.max(2f, size / 12f));
        if (checked) {
            // Style and colour are set before each shape because one Paint is shared by both
            // branches and every frame.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFF5A5F);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            tickPath.reset();
            // Tick points are fractions of the radius, so the tick scales with the box.
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(tickPath, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFDDDDDD);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    /**
     * 选中状态变化监听
     */
    public interface OnCheckedChangeListener {

        /**
         * Receives the box that changed and its new state.
         */
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
