/*
 * A draggable marker moves horizontally between leftMaxX and rightMaxX. Its position is reported
 * as a 0.0–1.0 fraction through TimeProgressCallback. A Handler on the constructing thread's
 * looper plays it automatically: every 100 ms a MSG_MOVE shifts the view by stepDistance. Once it
 * reaches the right bound, MSG_STOP jumps it back to the left and starts again, looping until
 * stopMove or detach. Touch dragging moves the same translation, so both paths share currentX. The
 * bounds must be set before setMaxTime, because computeStep reads them then.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * i>时间进度条</>
 */
public class VideoTimeProgressView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Splits maxTime into 100 ms ticks, which matches the MSG_MOVE delay below. For example, 5000
     * ms gives 50 ticks.
     */
    private static final int PROGRESS_STEPS   = 100;
    private static final int MSG_MOVE         = 1;
    private static final int MSG_STOP         = 2;
    /**
     * i>左边界</>
     */
    private              float leftMaxX;
    /**
     * i>右边界</>
     */
    private              float rightMaxX;
    /**
     * i>当前偏移值</>
     */
    private              float currentX;
    /**
     * i>0.0~1.0</>
     */
    private              float progressPercent;
    /**
     * leftTime and rightTime are only stored and returned here. maxTime drives the step size.
     */
    private long  leftTime;
    private long  rightTime;
    private long  maxTime;
    private float stepDistance;
    /**
     * i>按下时的x坐标</>
     */
    private float                  downX;
    private TimeProgressCallback   callback;
    /**
     * Created without an explicit Looper, so its messages run on the thread that built the view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MOVE:
                    // 自动移动
                    float nextX = getTranslationX() + stepDistance;
                    // Goes through the override below, so currentX follows the view and getPercent
                    // stays correct.
                    setTranslationX(nextX);
                    // The next move is scheduled only while still left of the bound. The last step
                    // is not clamped, so nextX can land up to one stepDistance past rightMaxX.
                    if (nextX < rightMaxX) {
                        handler.sendEmptyMessageDelayed(MSG_MOVE, 100);
                    } else {
                        // Sent with no delay, but it still runs after this message returns, so the
                        // onProgress below reports the end position before onReset.
                        handler.sendEmptyMessage(MSG_STOP);
                    }
                    // isPressed is false here to mark an automatic move rather than a drag.
                    // progressPercent is not updated on this path.
                    if (callback != null) {
                        callback.onProgress(VideoTimeProgressView.this, getPercent(), false);
                    }
                    return true;
                case MSG_STOP:
                    // 移到到尽头，重新移动到左边
                    resetToLeft();
                    // startMove clears the queue first, so only one move chain is ever pending
                    // after a restart.
                    startMove();
                    return true;
            }
            return false;
        }
    });

    public VideoTimeProgressView(Context context) {
        this(context, null);
    }

    public VideoTimeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    /**
     * i>计算每100毫秒移动的距离</>
     */
    private void computeStep() {
        // step is the number of 100 ms ticks and stepDistance is the length divided by those
        // ticks. For example, maxTime 5000, left 0 and right 500 give 50 ticks of 10 px each. A
        // maxTime of 0 leaves step at 0.
        float step        = maxTime / (float) PROGRESS_STEPS;
        float totalLength = rightMaxX - leftMaxX;
        stepDistance = totalLength / step;
    }

    /**
     * i>获取百分比</>
     *
     * @return 0.0~1.0
     */
    private float getPercent() {
        // Maps currentX linearly onto the bounds. For example, left 0, right 400 and currentX 100
        // give 0.25.
        return (currentX - leftMaxX) / (rightMaxX - leftMaxX);
    }

    public void setLeftMaxX(float leftMaxX) {
        this.leftMaxX = leftMaxX;
    }

    public void setRightMaxX(float rightMaxX) {
        this.rightMaxX = rightMaxX;
    }

    /**
     * Recomputes stepDistance immediately, using the bounds set at that moment. Changing the
     * bounds later does not update the step until this is called again.
     */
    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;

        computeStep();
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setRightTime(long rightTime) {
        this.rightTime = rightTime;
    }

    public long getRightTime() {
        return rightTime;
    }

    /**
     * Holds the fraction from the last drag move only. Automatic moves do not change it.
     */
    public float getProgressPercent() {
        return progressPercent;
    }

    public void startMove() {
        // Drops any pending MSG_MOVE or MSG_STOP, so calling this twice does not double the speed.
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(MSG_MOVE).sendToTarget();
    }

    public void stopMove() {
        handler.removeCallbacksAndMessages(null);
    }

    public void resetToLeft() {
        // Jumps straight to leftMaxX with no animation. The callback then hears onReset.
        setTranslationX(leftMaxX);
        if (callback != null) {
            callback.onReset(this);
        }
    }

    public void setTimeProgressCallBack(TimeProgressCallback callBack) {
        this.callback = callBack;
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        // Every translation change, from the handler, a drag or outside callers, updates currentX,
        // which getPercent depends on.
        currentX = translationX;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending moves so none runs after detach; the handler stays for a later startMove
        // or stopMove.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX() is in this view's own coordinates, which shift with its translation.
                // Because of that, each later MOVE's distance from downX is the movement since the
                // last applied translation, not since the press.
                downX = event.getX();

                v.performClick();
                if (callback != null) {
                    callback.onPress(v);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with downX 20 and a finger at local x 35, the view shifts by 15.
                // The finger's local x then returns to about 20, so deltaX falls back toward 0.
                float deltaX = event.getX() - downX;
                if (deltaX != 0) {
                    float translationX = v.getTranslationX();
                    translationX += deltaX;
                    // 设置边界值
                    if (translationX < leftMaxX) {
                        // The result is clamped into [leftMaxX, rightMaxX], so a drag can never
                        // push the percent outside 0.0–1.0.
                        translationX = leftMaxX;
                    }
                    if (translationX > rightMaxX) {
                        translationX = rightMaxX;
                    }
                    v.setTranslationX(translationX);
                    v.invalidate();

                    // 进度
                    progressPercent = getPercent();

                    // Dragging does not touch the handler, so an automatic move already running
                    // keeps stepping during the drag.
                    if (callback != null) {
                        callback.onProgress(v, progressPercent, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onRelease(v);
                }
                break;
        }
        // Consuming every event, including DOWN, is what makes the following MOVE and UP events
        // arrive here.
        return true;
    }

    public interface TimeProgressCallback {

        void onPress(View v);

        void onProgress(View v, float percent, boolean isPressed);

        void onRelease(View v);

        void onReset(View v);
    }
}
