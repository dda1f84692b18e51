/*
 * Draws a circular progress indicator: a background ring, a percentage label in the middle in
 * stroke style, and either a progress arc along the ring or, in fill style, a filled wedge.
 * Geometry is derived from the view's width in onDraw, and the arc's bounding rectangle is cached
 * until the size changes. setProgress and setMax are synchronized, and setProgress redraws through
 * postInvalidate; the other setters only store values, which show on the next redraw.
 */
package com.nortatec.app.commonapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.R;

/**
 * 圆形进度条
 *
 */

public class RoundProgressBar extends View {
    //当前进度
    private int progress;

    //画笔
    private Paint paint = new Paint();

    //最大进度
    private int max;
    //样式
    private int roundStyle;
    //圆环背景色
    private int circleColor;
    //圆环进度条颜色
    private int circleProgressColor;
    //中间进度百分比字符串的颜色
    private int textColor;
    //中间进度百分比字符串的字体大小
    private float textSize;

    //圆环的宽度
    private float roundWidth;

    //是否显示中间的进度
    private boolean textIsDisplayable;

    //进度条矩形
    private RectF arcBounds;


    /**
     * Values for roundStyle: STYLE_STROKE draws the arc along the ring with the label, and
     * STYLE_FILL draws a filled wedge without it.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;

    //颜色的默认值
    private static final int DEFAULT_ROUND_COLOR = 0xFFCCCCCC;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    //默认最大进度
    private static final int DEFAULT_MAX = 100;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet atts, int defStyleAttr) {
        super(context, atts, defStyleAttr);

        // Default sizes in pixels, converted from 14 dp and 3 dp for the current display.
        int DEFAULT_SIZE_TEXT = DimenUtils.dp2px(context, 14);// 中间文字大小
        int DEFAULT_ROUND_WIDTH = DimenUtils.dp2px(context, 3);// 圆圈宽度

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        // The theme's colorAccent becomes the progress color when roundProgressColor is not set.
        int DEFAULT_ROUND_PROGRESS = typedValue.data;


        TypedArray typedArray = context.obtainStyledAttributes(atts, R.styleable.RoundProgressBar);
        circleColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, DEFAULT_ROUND_COLOR);
        circleProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, DEFAULT_ROUND_PROGRESS);
        textColor = typedArray.getColor(R.styleable.RoundProgressBar_textColor, DEFAULT_TEXT_COLOR);
        textSize = typedArray.getDimension(R.styleable.RoundProgressBar_textSize, DEFAULT_SIZE_TEXT);
        roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, DEFAULT_ROUND_WIDTH);
        max = typedArray.getInteger(R.styleable.RoundProgressBar_max, DEFAULT_MAX);
        textIsDisplayable = typedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        roundStyle = typedArray.getInt(R.styleable.RoundProgressBar_round_style, STYLE_STROKE);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the cached rectangle makes the next onDraw rebuild it for the new size.
        arcBounds = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both center coordinates come from the width, so the view is assumed square. With width
        // 200 and roundWidth 6 the center is (100, 100) and the radius is 97, so the 6-wide stroke
        // reaches the edge at 100.
        int x = getWidth() / 2;
        int y = getWidth() / 2;
        int radius = (int) (x - roundWidth / 2); //圆环半径

        //1 画圆环背景
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(x, y, radius, paint);

        //2 画进度百分比
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        // This uses float division and then truncation: progress 33 of max 200 gives 16.5, shown
        // as 16%. With max 0 and progress 0 the division gives NaN, which casts to 0.
        int percent = (int) (((float) progress / (float) this.max) * 100);  //中间的进度百分比，略取整数部分
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if (textIsDisplayable && roundStyle == STYLE_STROKE) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Moves the baseline down by half the glyph height so the text is centered on y; e.g.
            // an ascent of -30 and a descent of 8 put it at y + 11.
            float ty = y + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;

            canvas.drawText(percent + "%", x - textWidth / 2, ty, paint); //画出进度百分比
        }

        //3 画圆弧
        switch (roundStyle) {
            case STYLE_STROKE: {
                // The bounds are computed on the first draw after each size change. Later changes
                // to roundWidth alone do not move the arc.
                if (arcBounds == null) {
                    // Uses the same center and radius as the background circle, so the arc
                    // overlays the ring.
                    float left = x - radius;
                    float top = left;
                    float right = x + radius;
                    float bottom = right;
                    arcBounds = new RectF(left, top, right, bottom);
                }
                // One pixel wider than the ring so that the ring's edges are covered.
                paint.setStrokeWidth(roundWidth + 1);
                paint.setColor(circleProgressColor);  //设置进度的颜色
                paint.setStyle(Paint.Style.STROKE);
                // Integer arithmetic from 0 degrees, the 3 o'clock position, going clockwise: 33
                // of 200 gives 11880 / 200 = 59 degrees. A max of 0 draws nothing.
                canvas.drawArc(arcBounds, 0, max == 0 ? 0 : progress * 360 / max, false, paint);  //根据进度画圆弧
                break;
            }

            case STYLE_FILL: {
                if (arcBounds == null) {
                    // Inset by roundWidth on each side, so the wedge's radius is x - roundWidth
                    // and it ends at the ring's inner edge.
                    arcBounds = new RectF(roundWidth, roundWidth, x * 2 - roundWidth, x * 2 - roundWidth);
                }
                paint.setStrokeWidth(roundWidth);
                paint.setColor(circleProgressColor);
                paint.setStyle(Paint.Style.FILL);

                if (progress != 0) {
                    // useCenter true joins the arc to the center, which forms a pie wedge.
                    canvas.drawArc(arcBounds, 0, max == 0 ? 0 : progress * 360 / max, true, paint);
                }
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // 0 is allowed, in which case onDraw draws no arc. No redraw is requested here.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // A value above max is ignored and the old progress is kept; postInvalidate lets this call
        // come from a non-UI thread.
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCircleColor() {
        return circleColor;
    }


    /**
     * None of the plain setters from here on request a redraw.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }


    public int getCircleProgressColor() {
        return circleProgressColor;
    }


    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置进度的文字大小
     *
     * @param textSize
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * 设置圆环的宽度
     *
     * @param roundWidth
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public boolean isTextDisplayable() {
        return textIsDisplayable;
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
    }
}
