// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// no reachable registry serves. It holds a served SmartRefreshLayout 2
// (com.scwang.smart.refresh.layout.SmartRefreshLayout), moves its own children into it and hands
// the pull, refresh and load-more work on to it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Refreshes its content on pull-down and loads more on pull-up.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;

    private final com.scwang.smart.refresh.layout.SmartRefreshLayout kernel;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        kernel = new com.scwang.smart.refresh.layout.SmartRefreshLayout(context);
        addView(kernel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets what makes the header of each layout that has none of its own.
     */
    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children from the layout file become the served layout's header or content.
        while (getChildCount() > 1) {
            View child = getChildAt(1);
            removeViewAt(1);
            if (child instanceof RefreshHeader) {
                kernel.setRefreshHeader(new HeaderAdapter((RefreshHeader) child));
            } else {
                kernel.addView(child, child.getLayoutParams());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (kernel.getRefreshHeader() == null) {
            if (headerCreator != null) {
                kernel.setRefreshHeader(new HeaderAdapter(headerCreator.createRefreshHeader(getContext(), this)));
            } else {
                kernel.setRefreshHeader(new PlainComponent(getContext()));
            }
        }
        if (kernel.getRefreshFooter() == null) {
            // Without a creator, both the header and the footer are blank views here; the stub has
            // no default footer creator, which the library offers alongside the header one.
            kernel.setRefreshFooter(new PlainComponent(getContext()));
        }
    }

    @Override
    public SmartRefreshLayout setDragRate(float rate) {
        kernel.setDragRate(rate);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        kernel.setEnableLoadMore(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        kernel.setEnableRefresh(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        // A null listener is still wrapped here, so the next refresh throws NullPointerException,
        // whereas the library stores null and then calls no listener.
        kernel.setOnRefreshListener(layout -> listener.onRefresh(this));
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // As with the refresh listener, null is wrapped and throws on the next load-more, where
        // the library would call nothing.
        kernel.setOnLoadMoreListener(layout -> listener.onLoadMore(this));
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        kernel.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onLoadMore(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider boundary) {
        kernel.setScrollBoundaryDecider(new com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return boundary.canRefresh(content);
            }

            @Override
            public boolean canLoadMore(View content) {
                return boundary.canLoadMore(content);
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        kernel.finishRefresh();
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        kernel.finishRefresh(delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        kernel.finishRefresh(success);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        kernel.finishLoadMore(delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        kernel.finishLoadMore(success);
        return this;
    }

    /**
     * Presents a header written for this layout to the served layout.
     */
    private class HeaderAdapter implements com.scwang.smart.refresh.layout.api.RefreshHeader {

        private final RefreshHeader header;

        HeaderAdapter(RefreshHeader header) {
            this.header = header;
        }

        @NonNull
        @Override
        public View getView() {
            return header.getView();
        }

        @NonNull
        @Override
        public com.scwang.smart.refresh.layout.constant.SpinnerStyle getSpinnerStyle() {
            switch (header.getSpinnerStyle()) {
                case Scale:
                    return com.scwang.smart.refresh.layout.constant.SpinnerStyle.Scale;
                case FixedBehind:
                    return com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedBehind;
                case FixedFront:
                    return com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedFront;
                case MatchLayout:
                    return com.scwang.smart.refresh.layout.constant.SpinnerStyle.MatchLayout;
                default:
                    return com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate;
            }
        }

        @Override
        public void setPrimaryColors(int... colors) {
            header.setPrimaryColors(colors);
        }

        @Override
        public void onInitialized(@NonNull com.scwang.smart.refresh.layout.api.RefreshKernel kernel, int height, int maxDragHeight) {
            // The header is handed an empty kernel, not the layout's own, so it cannot move the
            // spinner or change the state through it, as a header in the library can.
            header.onInitialized(new RefreshKernel() {
            }, height, maxDragHeight);
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
            header.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }

        @Override
        public void onReleased(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int maxDragHeight) {
            header.onReleased(SmartRefreshLayout.this, height, maxDragHeight);
        }

        @Override
        public void onStartAnimator(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int maxDragHeight) {
            header.onStartAnimator(SmartRefreshLayout.this, height, maxDragHeight);
        }

        @Override
        public int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, boolean success) {
            return header.onFinish(SmartRefreshLayout.this, success);
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
            header.onHorizontalDrag(percentX, offsetX, offsetMax);
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return header.isSupportHorizontalDrag();
        }

        @Override
        public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
            return false;
        }

        @Override
        public void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                @NonNull com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                @NonNull com.scwang.smart.refresh.layout.constant.RefreshState newState) {
            header.onStateChanged(SmartRefreshLayout.this, RefreshState.valueOf(oldState.name()),
                    RefreshState.valueOf(newState.name()));
        }
    }

    /**
     * Blank header or footer for layouts given none.
     */
    private static class PlainComponent extends SimpleComponent
            implements com.scwang.smart.refresh.layout.api.RefreshHeader, RefreshFooter {

        PlainComponent(Context context) {
            super(context, null, 0);
            mSpinnerStyle = com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate;
        }
    }
}
