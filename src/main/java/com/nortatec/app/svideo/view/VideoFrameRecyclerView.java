/*
 * Horizontal flings are suppressed: all horizontal fling velocity is scaled away, while vertical
 * velocity passes through unchanged. Two listeners are installed at construction and forward
 * events to one optional OnSlideListener. The touch listener reports finger down and finger up
 * (cancel counts as up), and the scroll listener reports every scroll step with its dx and dy. The
 * OnSlideListener can be swapped or cleared at any time; each forward checks for null first.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * i>自定义{@link RecyclerView}</>
 * <p>
 * i>扩展滑动速度</>
 * i>设置滑动监听</>
 */
public class VideoFrameRecyclerView extends RecyclerView {

    /**
     * i>fling速度衰减因子</>
     */
    private static final double FLING_SCALE = 0;

    /**
     * i>action监听</>
     */
    private OnSlideListener slideListener;

    public VideoFrameRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoFrameRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFrameRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Registers the scroll listener through addOnScrollListener(...) and the touch listener on this view itself.
     * Both forward to slideListener, which may be set later or stay null.
     */
    private void init() {
        addOnScrollListener(new ScrollListener());
        setOnTouchListener(new SlideTouchListener());
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding but leaves both internal
     * listeners registered.
     */
    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * i>按{@link #FLING_SCALE}缩放横向fling速度</>
     *
     * @param velocityX 横向手指速率
     * @param velocityY 竖向手指速率
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // With FLING_SCALE at 0, the product is 0 for any velocityX, so the horizontal fling
        // velocity passed on is always 0. For example, (1500, 800) becomes (0, 800).
        return super.fling((int) (velocityX * FLING_SCALE), velocityY);
    }

    /**
     * i>滑动事件接口</>
     */
    public interface OnSlideListener {

        /**
         * i>{@link MotionEvent#ACTION_DOWN}</>
         */
        void onTouchDown();

        /**
         * i>滚动</>
         *
         * @param recyclerView recycler
         * @param dx           位移x
         * @param dy           位移y
         */
        void onSlide(@NonNull RecyclerView recyclerView, int dx, int dy);

        /**
         * i>{@link MotionEvent#ACTION_UP}</>
         */
        void onTouchUp();
    }

    /**
     * i>手指触摸时的点击接口</>
     */
    private class SlideTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction() is compared without masking, so only these three plain actions match.
            // Every other action falls through with no callback.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (slideListener != null) {
                        slideListener.onTouchUp();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (slideListener != null) {
                        slideListener.onTouchDown();
                    }
                    break;
            }

            // Returning false leaves the event unconsumed, so RecyclerView's own touch handling
            // still runs and scrolling works as usual.
            return false;
        }
    }

    /**
     * i>recyclerView滚动监听</>
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // onScrolled fires for each scroll step, whether it comes from a drag, a fling or a
            // programmatic scroll, so onSlide can be called many times per gesture.
            if (slideListener != null) {
                slideListener.onSlide(recyclerView, dx, dy);
            }
        }
    }
}
