/*
 * Sets item offsets for a grid RecyclerView whose adapter is a BaseQuickAdapter, using an 8dp gap.
 * Header and footer rows that span the full width get no offsets, and banner rows get only
 * vertical ones. Other full-width rows get side and bottom gaps, plus a top gap when they are the
 * first row after the headers. Single-span items are indexed from groupStart, a field kept across
 * calls and moved to the first item after each header, to find the first line and the edge
 * columns. Items of any other span size get no offsets set here.
 */
package com.nortatec.app.live.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatec.app.common.utils.DimenUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(Context context) {
        // Converted from dp to pixels once, so a later density change is not picked up.
        spacing = DimenUtils.dp2px(context, 8.0F);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            int itemSpanSize = spanSizeLookup.getSpanSize(position);
            // Any adapter other than a BaseQuickAdapter makes this cast throw ClassCastException.
            BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
            int headerCount = adapter == null ? 0 : adapter.getHeaderLayoutCount();
            if (itemSpanSize == layoutManager.getSpanCount()) {
                if (isHeaderItem(adapter, position)) {
                    outRect.set(0, 0, 0, 0);
                } else if (isFooterItem(adapter, position)) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    boolean isBanner = isBannerItem(adapter, position);
                    int ls = isBanner ? 0 : spacing;
                    int rs = isBanner ? 0 : spacing;
                    // Only the item at position headerCount gets a top gap; with one header,
                    // position 1 gets it and later rows get only the bottom gap.
                    outRect.set(ls, position == headerCount ? spacing : 0, rs, spacing);
                }
            } else if (itemSpanSize == 1) {
                if (isFollowingHeader(adapter, position)) {
                    // groupStart is kept between calls and is set when a single-span item
                    // directly follows a header item.
                    groupStart = position;
                } else if (groupStart == -1) {
                    // The fallback applies only while groupStart is still -1; after that the last
                    // value is kept, so offsets depend on which items were laid out before.
                    groupStart = headerCount;
                }


                // Example with span count 3, groupStart 2 and position 7: the index is 5, which is
                // not in the first line, and 5 % 3 = 2 marks the last column. With 24px spacing
                // this gives left 12, top 0, right 24, bottom 24.
                boolean isFirstLine = position - groupStart < layoutManager.getSpanCount();
                boolean isFirstColumn = (position - groupStart) % layoutManager.getSpanCount() == 0;
                boolean isLastColumn = (position - groupStart) % layoutManager.getSpanCount() == layoutManager.getSpanCount() - 1;
                if (isFirstColumn) {
                    // The outer edges get full spacing and the inner sides half, so two neighbours
                    // add up to one full gap.
                    outRect.set(spacing, isFirstLine ? spacing : 0, spacing / 2, spacing);
                } else if (isLastColumn) {
                    outRect.set(spacing / 2, isFirstLine ? spacing : 0, spacing, spacing);
                } else {
                    outRect.set(spacing / 2, isFirstLine ? spacing : 0, spacing / 2, spacing);
                }
            }
        }
    }

    /**
     * Each of these type checks returns false when there is no adapter.
     */
    private boolean isFooterItem(BaseQuickAdapter adapter, int position) {
        return adapter != null && adapter.getItemViewType(position) == 273;
    }

    private boolean isHeaderItem(BaseQuickAdapter adapter, int position) {
        return adapter != null && adapter.getItemViewType(position) == 3;
    }

    private boolean isEmptyItem(BaseQuickAdapter adapter, int position) {
        return adapter != null && adapter.getItemViewType(position) == 2;
    }

    private boolean isBannerItem(BaseQuickAdapter adapter, int position) {
        return adapter != null && adapter.getItemViewType(position) == 1;
    }

    /**
     * -1 means no group start has been chosen yet; nothing sets it back to -1.
     */
    private int groupStart = -1;

    private boolean isFollowingHeader(BaseQuickAdapter adapter, int position) {
       // Position 0 has no item before it, so it never counts as following a header.
       if(position == 0){
           return false;
       }
       return isHeaderItem(adapter, position - 1);
    }
}
