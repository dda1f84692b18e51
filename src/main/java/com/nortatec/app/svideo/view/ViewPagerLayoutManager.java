package com.nortatec.app.svideo.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.x;

import com.nortatec.app.svideo.listener.OnPlaybackListener;

/**
 * i>自定义LayoutManager,实现竖向分页滑动效果</>
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private static final String TAG = "ViewPagerLayoutManager";

    /**
     * i>滑动帮助类</>
     */
    private x snapHelper;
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
    private RecyclerView.i attachListener = new RecyclerView.i() {

        // onReset is sent only when H() equals RecyclerView.VERTICAL.
        @Override
        public void a(View view) {

            if (pageListener != null && H() == RecyclerView.VERTICAL) {
                pageListener.onReset();
            }
        }

        // The flag is true when lastDx was zero or positive and false when negative. The position
        // passed is e(view).
        @Override
        public void b(View view) {

            // 根据最近一次滚动方向通知
            if (lastDx >= 0) {
                if (pageListener != null) {
                    pageListener.onDisplayChanged(true, e(view));
                }

            } else {
                if (pageListener != null) {
                    pageListener.onDisplayChanged(false, e(view));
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
        snapHelper = new x();
    }

    /**
     * Keeps the RecyclerView in recyclerView, then registers attachListener on it through a.
     */
    @Override
    public void d(RecyclerView recyclerView) {
        super.d(recyclerView);

        snapHelper.a(recyclerView);

        this.recyclerView = recyclerView;

        this.recyclerView.a(attachListener);
    }


    @Override
    public void c(RecyclerView.o recycler, RecyclerView.t state) {
        super.c(recycler, state);

    }

    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
    }

    /**
     * Whenever scrollEnabled is false this returns false, regardless of super.j().
     */
    @Override
    public boolean j() {
        // scrollEnabled为false时禁止滚动
        return scrollEnabled && super.j();
    }

    @Override
    public void m(int state) {

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                // onPlaybackStateChanged runs on every IDLE state, whether or not the position
                // changed, and only when H() equals RecyclerView.VERTICAL. The second argument is
                // true when position equals V() - 1.
                View view     = snapHelper.a(this);
                int  position = e(view);

                if (pageListener != null) {
                    // 屏蔽横向布局
                    int          orientation  = H();
                    if (orientation == RecyclerView.VERTICAL) {
                        final boolean isLastWindow = (position == V() - 1);
                        // 竖向
                        // 滚动结束(无论是否滑动了)
                        pageListener.onPlaybackStateChanged(position, isLastWindow);
                    }

                }
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View view     = snapHelper.a(this);
                int  position = e(view);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:

                View view1     = snapHelper.a(this);
                int  position1 = e(view1);
                break;
        }
    }

    /**
     * i>滚动时记录偏移</>
     */
    @Override
    public int b(int dy, RecyclerView.o recycler, RecyclerView.t state) {

        // b and a both store their first argument, so lastDx holds the sign of whichever ran last.
        // attachListener reads it.
        lastDx = dy;

        return super.b(dy, recycler, state);
    }

    @Override
    public int a(int dx, RecyclerView.o recycler, RecyclerView.t state) {

        lastDx = dx;
        return super.a(dx, recycler, state);
    }


    public void setPageListener(OnPlaybackListener
                                        pageListener) {
        this.pageListener = pageListener;
    }
}
