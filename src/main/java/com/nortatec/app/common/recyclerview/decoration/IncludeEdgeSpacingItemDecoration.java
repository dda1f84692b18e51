/*
 * Sets per-item offsets so RecyclerView items are separated by fixed horizontal and vertical gaps,
 * choosing the rule by layout manager type. Grid and staggered-grid layouts share one calculation
 * keyed on the item's column and row. Linear layouts get side padding plus vertical gaps.
 * includeEdge decides whether the list's outer border also gets spacing or only the gaps between
 * items do.
 */
package com.nortatec.app.common.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 为RectlerView的Item添加相应的边距分割线, 支持设置是否包含外边距
 */
public class IncludeEdgeSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private  boolean includeEdge = false;

    public IncludeEdgeSpacingItemDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge){
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemIndex = parent.getChildAdapterPosition(view);

        // 兼容三种布局管理器
        if(parent.getLayoutManager() instanceof GridLayoutManager){
            // GridLayoutManager
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int itemColumnIndex = itemIndex % spanCount;
            applyGridOffsets(outRect, itemIndex, itemColumnIndex, spanCount);
        } else if(parent.getLayoutManager() instanceof  StaggeredGridLayoutManager){
            // StaggeredGridLayoutManager
            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Staggered items read their column from the layout params, because in a staggered
            // grid the position does not determine the column.
            int itemColumnIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            applyGridOffsets(outRect, itemIndex, itemColumnIndex, spanCount);
        } else if(parent.getLayoutManager() instanceof  LinearLayoutManager){
            // LinearLayoutManager
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
            // With includeEdge, only the first item gets a top gap and every item gets a bottom
            // gap. Without it, every item after the first gets a top gap and nothing else
            // vertically.
            if(includeEdge){
                if( itemIndex == 0 ) {
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing;
            } else {
                if( itemIndex > 0 ){
                    outRect.top = verticalSpacing;
                }
            }
        }
    }

    private void applyGridOffsets(Rect rect, int itemIndex, int itemColumnIndex, int spanCount) {
        if(includeEdge){
            rect.left = itemColumnIndex == 0 ? horizontalSpacing : 0;
            rect.right = horizontalSpacing;
            // Example with includeEdge, 3 spans and spacing 8: item 4 is in column 1 and row 1, so
            // it gets left 0, right 8, top 0 and bottom 8. Only column 0 gets a left edge and only
            // the first row gets a top edge.
            rect.top = itemIndex < spanCount ? verticalSpacing : 0;
            rect.bottom = verticalSpacing;
        } else {
            rect.left = 0;
            rect.right = itemColumnIndex % spanCount == (spanCount -1) ? 0 : horizontalSpacing;
            rect.top = itemIndex / spanCount == 0 ? 0 : verticalSpacing;
            rect.bottom = 0;
        }

    }
}
