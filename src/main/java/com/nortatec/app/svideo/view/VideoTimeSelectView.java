/*
 * A range picker over a strip of video frames. The centred label shows the selected length, and
 * two edge handles are dragged by translation to set the range. Each handle drag updates
 * leftOffset or rightOffset in pixels. updateSelection then turns those offsets into startTime and
 * endTime within 0..maxSelectTime, refreshes the label and notifies SelectCallback. dispatchDraw
 * uses the same offsets to paint the top and bottom borders and a mask between the handles' inner
 * edges. The draggingLeft and draggingRight flags are shared with the touch listeners and decide
 * which per-handle callback fires. Setup that needs the measured width is deferred with post.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.svideo.R;

import java.util.Locale;

/**
 * i>视频帧选择</>
 * <p>
 * i>视频帧选择</>
 */
public class VideoTimeSelectView extends RelativeLayout {

    /**
     * i>60s</>
     */
    public  static final int MAX_SELECT_TIME     = 60 * 1000;
    /**
     * Converts milliseconds to seconds for the label and for the pixels-per-second calculation.
     */
    public  static final int MILLIS_PER_SECOND   = 1000;
    public  static final int FRAME_COUNT         = 10;
    /**
     * handleWidth and borderStroke are fixed in initViews. viewWidth and viewHeight are only set
     * in onMeasure and stay 0 until the first measure.
     */
    private              int handleWidth;
    private              int borderStroke;
    private              int viewWidth;
    private              int viewHeight;
    /**
     * i>左侧把手</>
     */
    private ImageView    leftHandle;
    /**
     * i>右侧把手</>
     */
    private ImageView    rightHandle;
    /**
     * i>显示时间</>
     */
    private TextView     timeLabel;
    /***
     * i>最大选择时间间隔</>
     */
    private             long         maxSelectTime;
    /**
     * i>已经截取的时间段</>
     */
    private long selectedDuration;
    /**
     * i>选择时间的偏移量</>
     */
    private long seekOffsetTime;
    /***
     * i>开始时间</>
     */
    private long startTime;
    /**
     * i>结束时间</>
     */
    private long endTime;
    /***
     * i>左侧偏移</>
     */
    private float leftOffset;
    /**
     * i>右侧偏移</>
     */
    private float rightOffset;
    /**
     * i>每秒钟对应的像素值</>
     */
    private float pixelsPerSecond;
    /**
     * i>是否正在拖动左侧的把手</>
     */
    private boolean     draggingLeft  = false;
    /**
     * i>是否正在拖动右侧的把手</>
     */
    private boolean     draggingRight = false;
    private Paint       maskPaint;
    private Paint       borderPaint;
    private SelectCallback callback;

    public VideoTimeSelectView(Context context) {
        this(context, null);
    }

    public VideoTimeSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoTimeSelectView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        final Context context = getContext();

        timeLabel = new TextView(context);
        timeLabel.setTextColor(Color.WHITE);
        timeLabel.setGravity(Gravity.CENTER);
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // 时间标签居中
        LayoutParams params = new LayoutParams(DimenUtils.dp2px(context, 52), DimenUtils
                .dp2px(context, 18));
        // Only the label is centred. The handles are pinned to the two edges, and dispatchDraw
        // paints over the children, including the label.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        timeLabel.setLayoutParams(params);
        addView(timeLabel);

        leftHandle = new ImageView(context);
        rightHandle = new ImageView(context);

        // Both handles share this width, and every offset calculation below subtracts it.
        handleWidth = DimenUtils.dp2px(context, 18);
        borderStroke = DimenUtils.dp2px(context, 2);

        params = new LayoutParams(handleWidth, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftHandle.setLayoutParams(params);
        addView(leftHandle);

        params = new LayoutParams(handleWidth, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightHandle.setLayoutParams(params);
        addView(rightHandle);

        leftHandle.setImageResource(R.drawable.video_clipping_left);
        leftHandle.setScaleType(ImageView.ScaleType.FIT_XY);

        rightHandle.setImageResource(R.drawable.video_clipping_right);
        rightHandle.setScaleType(ImageView.ScaleType.FIT_XY);


        // Each listener keeps its own downX. Both write the shared dragging flags and offsets.
        leftHandle.setOnTouchListener(leftTouchListener);
        rightHandle.setOnTouchListener(rightTouchListener);
        // 边框画笔
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#eabd76"));
        // 遮罩画笔
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#667E591E"));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // Queued so it runs after the current message, normally after the first measure has filled
        // viewWidth. Until then rightOffset is 0 and no range is set.
        post(new Runnable() {
            @Override
            public void run() {
                // This is the right handle's resting left edge. For example, viewWidth 1044 with a
                // 36 px handle gives 1008.
                rightOffset = viewWidth - handleWidth;
                setSelectMaxTime(MAX_SELECT_TIME);
                invalidate();
            }
        });
    }

    /**
     * i>设置最大选择时间，不超过{@link #MAX_SELECT_TIME}</>
     *
     * @param maxTime 最大选择时间间隔
     */
    public void setSelectMaxTime(long maxTime) {
        // Values above 60000 are capped: 90000 becomes 60000, while 30000 stays as is. The pixel
        // scale and the times are then recomputed for the current handle positions.
        this.maxSelectTime = maxTime > MAX_SELECT_TIME ? MAX_SELECT_TIME : maxTime;
        computePixelsPerSecond();
        updateSelection();
    }

    public long getSeekOffsetTime() {
        return seekOffsetTime;
    }

    public Pair<Long, Long> getSelectTimes() {
        // Both ends are shifted by the same seekOffsetTime, so the selected length does not
        // change.
        long left  = startTime + getSeekOffsetTime();
        long right = endTime + getSeekOffsetTime();
        return new Pair<>(left, right);
    }

    /**
     * i>获取左右margin加上把手宽度</>
     *
     * @return (左侧, 右侧)
     */
    public Pair<Integer, Integer> getMarginSpace() {
        // Requires this view's layout params to be MarginLayoutParams. They are read at call time,
        // so the view must already have params.
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        int                fixStart     = layoutParams.leftMargin + handleWidth;
        int                fixEnd       = layoutParams.rightMargin + handleWidth;
        return new Pair<>(fixStart, fixEnd);
    }

    public int getSelectMaxWidth() {
        // This is the track between the handles. For example, 1044 - 2 * 36 = 972.
        return viewWidth - handleWidth * 2;
    }

    public float getFrameWidth() {
        // Splits the track into FRAME_COUNT equal slots. For example, 972 / 10 = 97.2 px.
        return getSelectMaxWidth() / (float) FRAME_COUNT;
    }

    public float getFrameHeight() {
        // The frame height excludes the top and bottom borders, so frames fit inside the painted
        // strips.
        return viewHeight - borderStroke * 2;
    }

    public int getBorderStroke() {
        return borderStroke;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽高
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Takes the sizes straight from the specs, so under AT_MOST this is the allowed maximum
        // rather than the final measured size.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the borders and mask on top of them. handleWidth +
        // leftOffset is the left handle's right edge, and rightOffset is the right handle's left
        // edge.
        super.dispatchDraw(canvas);
        // 绘制顶部边框
        canvas.drawRect(new RectF(handleWidth + leftOffset, 0, rightOffset, borderStroke),
                borderPaint);

        // 绘制底部边框
        canvas.drawRect(new RectF(handleWidth + leftOffset, viewHeight - borderStroke, rightOffset,
                viewHeight), borderPaint);

        // 绘制遮罩
        canvas.drawRect(new RectF(handleWidth + leftOffset, borderStroke, rightOffset, viewHeight -
                borderStroke), maskPaint);
    }

    private final OnTouchListener leftTouchListener = new OnTouchListener() {

        /**
         * i>按下时的x坐标</>
         */
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (callback != null) {
                        callback.onLeftUp();
                    }
                    break;
                case MotionEvent.ACTION_DOWN: {
                    // Sets the reference point for incremental deltas, the same way as in the time
                    // progress view, because getX() moves with the handle's translation.
                    downX = event.getX();

                    // The flags are never cleared on UP. They persist, so a later setSelectMaxTime
                    // still fires the callback for the handle dragged last.
                    draggingLeft = true;
                    draggingRight = false;

                    v.performClick();

                    if (callback != null) {
                        callback.onLeftDown();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // 移动左侧偏移
                    float deltaX = event.getX() - downX;
                    // A move with no horizontal change is consumed without redrawing or
                    // recomputing.
                    if (deltaX == 0) {
                        return true;
                    }
                    float leftCur = v.getTranslationX() + deltaX;
                    // The left handle cannot move left of its resting place.
                    if (leftCur < 0) {
                        leftCur = 0;
                    }
                    // 边界检查
                    if ((leftCur + v.getWidth()) > (rightOffset - pixelsPerSecond)) {
                        // Keeps at least pixelsPerSecond between the handles. For example,
                        // rightOffset 1008, 16.2 px per second and a 36 px handle give a maximum
                        // leftCur of 955.8.
                        leftCur = rightOffset - pixelsPerSecond - v.getWidth();
                    }
                    v.setTranslationX(leftCur);

                    // This is the handle's left edge in parent coordinates, which is the same
                    // pixel offset updateSelection divides by the track width.
                    leftOffset = v.getLeft() + leftCur;

                    invalidate();
                    // invalidate repaints the mask. updateSelection recomputes the times and fires
                    // the callbacks while draggingLeft is true.
                    updateSelection();
                    break;
            }
            return true;
        }
    };

    private void updateSelection() {
        // Both offsets are measured from the start of the track. The right handle's resting value
        // of 1008 gives (1008 - 36) / 972 = 1.0.
        final float progressStart = leftOffset / (getSelectMaxWidth());
        final float progressEnd   = (rightOffset - handleWidth) / getSelectMaxWidth();

        // The results are truncated to whole milliseconds. For example, leftOffset 955.8 gives
        // about 0.9833, or 59000 ms, while the right end at 1.0 gives 60000 ms, so the minimum gap
        // is about one second.
        startTime = (long) (maxSelectTime * progressStart);
        endTime = (long) (maxSelectTime * progressEnd);
        selectedDuration = endTime - startTime;

        // The label shows one decimal in the default locale, for example "1.0s" for 1000 ms. Some
        // locales print a comma as the decimal separator.
        timeLabel.setText(String.format(Locale.getDefault(), "%.1fs", selectedDuration / (float)
                MILLIS_PER_SECOND));

        // onSelectChanged fires on every update. At most one of the two per-handle callbacks
        // follows, because the DOWN handlers set the flags exclusively.
        if (callback != null) {
            final float startOffset = leftOffset;
            final float endOffset   = rightOffset - handleWidth;

            callback.onSelectChanged(startOffset, endOffset, selectedDuration);

            if (draggingLeft) {
                callback.onLeftChanged(startOffset, startTime);
            }
            if (draggingRight) {
                callback.onRightChanged(endOffset, endTime);
            }
        }
    }

    /**
     * i>计算每秒钟对应的像素</>
     */
    private void computePixelsPerSecond() {
        // maxSelectTime / MILLIS_PER_SECOND is float division. 60000 gives 60, so 972 px gives
        // 16.2 px per second. The result is capped at the full selectable width, so a range under
        // one second keeps the whole width selected.
        pixelsPerSecond = Math.min(getSelectMaxWidth(),
                getSelectMaxWidth() / (maxSelectTime / (float) MILLIS_PER_SECOND));
    }

    /**
     * i>右侧把手触摸监听</>
     */
    private final OnTouchListener rightTouchListener = new OnTouchListener() {

        /***
         * i>按下时的x坐标</>
         */
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (callback != null) {
                        callback.onRightUp();
                    }
                    break;
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();

                    draggingLeft = false;
                    draggingRight = true;

                    v.performClick();

                    if (callback != null) {
                        callback.onRightDown();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // 移动右侧边界偏移
                    float deltaX = event.getX() - downX;
                    if (deltaX == 0) {
                        return true;
                    }
                    // The right handle's translation starts at 0 and only becomes negative, which
                    // moves it left.
                    float rightCur = v.getTranslationX() + deltaX;
                    // The right handle cannot move right of its resting place.
                    if (rightCur > 0) {
                        rightCur = 0;
                    }
                    // 边界检查
                    if (getWidth() - handleWidth + rightCur < leftOffset + handleWidth + pixelsPerSecond) {
                        // Keeps at least pixelsPerSecond between the handles. For example, width
                        // 1044, leftOffset 0 and 16.2 px per second give a minimum rightCur of
                        // -955.8, which puts the left edge at 52.2 and endTime at about 1000 ms.
                        rightCur = -(getWidth() - handleWidth - leftOffset - handleWidth -
                                pixelsPerSecond);
                    }
                    v.setTranslationX(rightCur);

                    // The right handle's left edge in parent coordinates becomes the right end of
                    // both the mask and the time calculation.
                    rightOffset = v.getLeft() + rightCur;

                    invalidate();
                    updateSelection();
                    break;
            }
            return true;
        }
    };


    /**
     * Replaces any earlier callback. Passing null silences every notification, but the label is
     * still updated.
     */
    public void setSeekBarCallBack(SelectCallback callback) {
        this.callback = callback;
    }

    public interface SelectCallback {

        void onLeftDown();

        void onLeftUp();

        void onRightDown();

        void onRightUp();

        void onLeftChanged(float offset, long time);

        void onRightChanged(float offset, long time);

        void onSelectChanged(float left, float right, long selectedDuration);
    }
}
