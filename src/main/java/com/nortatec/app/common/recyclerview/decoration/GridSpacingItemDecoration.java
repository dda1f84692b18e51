package com.nortatec.app.common.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为网格的Item添加间隔.
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * top ，bottom ，vertical ，horizontal 对应的间隔
     **/
    private int topEdgeSpacing;
    private int bottomEdgeSpacing;
    private int verticalSpacing;
    private int horizontalSpacing;
    //headerview的数量
    private int headerCount;

    /**
     * @param topEdgeSpacing 上边间隔
     * @param bottomEdgeSpacing 下边间隔
     * @param verticalSpacing   每一个Item沿y轴的间隔
     * @param horizontalSpacing 每一个Item沿x轴的间隔
     */
    public GridSpacingItemDecoration(int headerCount, int topEdgeSpacing, int bottomEdgeSpacing, int verticalSpacing,
                                     int horizontalSpacing) {
        this.topEdgeSpacing = topEdgeSpacing;
        this.bottomEdgeSpacing = bottomEdgeSpacing;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only GridLayoutManager is handled; other managers keep the offsets left by super.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            //计算除去头部偏移后的itemcount;
            int itemCount = parent.getAdapter().getItemCount() - headerCount;
            // Position and count are shifted past the headers, so the first non-header item is
            // position 0.
            int position = parent.getChildAdapterPosition(view) - headerCount;
            int spanCount = layoutManager.getSpanCount();
            applyGridOffsets(outRect, position, spanCount, itemCount);
        }
    }

    private void applyGridOffsets(Rect rect, int position, int spanCount, int itemCount) {
        //注 ： position 目前的(position-headerCount)
        int column = position % spanCount;
        /**
         * 他们的 top bottom ,left, right 分别对应该view的上下左右间隔，
         */
        rect.left = column == 0 ? horizontalSpacing :  horizontalSpacing/2;
        // Outer columns get the full horizontal spacing and inner edges half: spacing 10 over 3
        // columns gives left/right of 10/5, 5/5 and 5/10.
        rect.right = (column == (spanCount - 1)) ? horizontalSpacing : horizontalSpacing/2;
        rect.top = position < spanCount ? topEdgeSpacing : verticalSpacing/2;
        // The last spanCount positions get the bottom edge spacing; with 6 items in 3 columns that
        // is positions 3 to 5.
        rect.bottom = position >= itemCount - spanCount ? bottomEdgeSpacing : verticalSpacing/2;
    }
}
