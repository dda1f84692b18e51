package com.nortatec.app.svideo.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.nortatec.app.svideo.listener.OnPlaybackListener;

/**
 * i>自定义LayoutManager,实现竖向分页滑动效果</>
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private static final String TAG = "ViewPagerLayoutManager";

    /**
     * i>滑动帮助类</>
     */
    private PagerSnapHelper snapHelper;
    /**
     * i>recycler</>
     */
    private RecyclerView         recyclerView;
    /**
     * i>是否可以滚动</>
     */
    private boolean              scrollEnabled = true;
    /**
     * i>page监听</>
     */
    private OnPlaybackListener pageListener;
    /**
     * i>最近一次的滚动偏移</>
     */
    private int                  lastDx;

    /**
     * i>attach监听</>
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {

        // onReset is sent only when getOrientation() equals RecyclerView.VERTICAL.
        @Override
        public void onChildViewAttachedToWindow(View view) {

            if (pageListener != null && getOrientation() == RecyclerView.VERTICAL) {
                pageListener.onReset();
            }
        }

        // The flag is true when lastDx was zero or positive and false when negative. The position
        // passed is getPosition(view).
        @Override
        public void onChildViewDetachedFromWindow(View view) {

            // 根据最近一次滚动方向通知
            if (lastDx >= 0) {
                if (pageListener != null) {
                    pageListener.onDisplayChanged(true, getPosition(view));
                }

            } else {
                if (pageListener != null) {
                    pageListener.onDisplayChanged(false, getPosition(view));
                }
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);

        initSnapHelper();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    /**
     * Keeps the RecyclerView in recyclerView, then registers attachListener on it through addOnChildAttachStateChangeListener.
     */
    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        snapHelper.attachToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;

        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        view.removeOnChildAttachStateChangeListener(attachListener);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

    }

    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
    }

    /**
     * Whenever scrollEnabled is false this returns false, regardless of super.canScrollVertically().
     */
    @Override
    public boolean canScrollVertically() {
        // scrollEnabled为false时禁止滚动
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onScrollStateChanged(int state) {

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                // onPlaybackStateChanged runs on every IDLE state, whether or not the position
                // changed, and only when getOrientation() equals RecyclerView.VERTICAL. The second argument is
                // true when position equals getItemCount() - 1.
                View view     = snapHelper.findSnapView(this);
                if (view == null) {
                    break;
                }
                int  position = getPosition(view);

                if (pageListener != null) {
                    // 屏蔽横向布局
                    int          orientation  = getOrientation();
                    if (orientation == RecyclerView.VERTICAL) {
                        final boolean isLastWindow = (position == getItemCount() - 1);
                        // 竖向
                        // 滚动结束(无论是否滑动了)
                        pageListener.onPlaybackStateChanged(position, isLastWindow);
                    }

                }
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View view     = snapHelper.findSnapView(this);
                int  position = view != null ? getPosition(view) : RecyclerView.NO_POSITION;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:

                View view1     = snapHelper.findSnapView(this);
                int  position1 = view1 != null ? getPosition(view1) : RecyclerView.NO_POSITION;
                break;
        }
    }

    /**
     * i>滚动时记录偏移</>
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // scrollVerticallyBy and scrollHorizontallyBy both store their first argument, so lastDx holds the sign of whichever ran last.
        // attachListener reads it.
        lastDx = dy;

        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        lastDx = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }


    public void setPageListener(OnPlaybackListener
                                        pageListener) {
        this.pageListener = pageListener;
    }
}
