/*
 * Spaces the items of a linear list. Every item gets verticalSpacing above and below, and each
 * inner edge gets half of horizontalSpacing so that neighbours add up to one full gap. The first
 * and last items get a full gap on their outer side.
 */
package com.nortatec.app.common.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为线形列表的Item添加间隔.
 */
public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public LinearSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getItemCount returns the item count, so the last item's index is this value minus one.
        // The cast requires a LinearLayoutManager or a subclass of it.
        int itemLastIndex = ((LinearLayoutManager) parent.getLayoutManager()).getItemCount();
        // 获取当前Item的索引.
        int itemIndex = parent.getChildAdapterPosition(view);
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
        // 如果当前Item是列表的第一个Item, 为其添加左边界.
        if (itemIndex == 0) {
            outRect.left = horizontalSpacing;
        } else {
            // Integer halving drops an odd pixel: a spacing of 9 gives 4 on each side, which is an
            // 8-pixel gap between neighbours.
            outRect.left = horizontalSpacing / 2;
        }
        // 如果当前Item是列表的最后一个Item, 为其添加右边界.
        if (itemIndex == itemLastIndex - 1) {
            outRect.right = horizontalSpacing;
        } else {
            outRect.right = horizontalSpacing / 2;
        }
    }

}
