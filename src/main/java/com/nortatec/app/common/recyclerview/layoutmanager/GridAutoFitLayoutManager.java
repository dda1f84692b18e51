/*
 * Lets a grid derive its column count from the available space and a target column width instead
 * of a fixed span count. The constructors resolve the width, falling back to 48dp when it is not
 * positive. setColumnWidth marks a recalculation only when the width actually changes. The next
 * layout pass then divides the usable width or height by that width.
 */
package com.nortatec.app.common.recyclerview.layoutmanager;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutoFitLayoutManager extends GridLayoutManager {
    private boolean needsRecalc = true;
    private int columnWidth;

    public GridAutoFitLayoutManager(Context context, int columnWidth) {
        super(context, 1);

        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    public GridAutoFitLayoutManager(Context context, int unit, int columnWidth) {
        super(context, 1);

        // Converts the value from the given TypedValue unit into pixels, rounding to nearest by
        // adding 0.5 before truncating.
        columnWidth = (int) (TypedValue.applyDimension(unit, columnWidth, context.getResources().getDisplayMetrics())
                + 0.5f);
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    public GridAutoFitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);

        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    /**
     * 获取列宽默认值.
     * @param context 上下文
     * @param columnWidth 列宽
     * @return 列宽默认值
     */
    private int resolveColumnWidth(Context context, int columnWidth) {
        if(columnWidth <= 0) {
            columnWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources()
                    .getDisplayMetrics()) + 0.5f);
        }
        return columnWidth;
    }

    /**
     * 设置列宽.
     * @param columnWidth 列宽
     */
    public void setColumnWidth(int columnWidth) {
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            this.needsRecalc = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        if (needsRecalc && this.columnWidth > 0 && width > 0 && height > 0) {
            // Orientation 1 is VERTICAL, so vertical grids divide the padded width and horizontal
            // grids divide the padded height. For example, 1080 px minus 32 px of padding over 144
            // px columns gives 7 spans. Math.max keeps the result at one span or more.
            setSpanCount(Math.max(1, (getOrientation() == 1
                    ? (width - getPaddingRight() - getPaddingLeft())
                    : (height - getPaddingTop() - getPaddingBottom())) / columnWidth));
            this.needsRecalc = false;
        }

        super.onLayoutChildren(recycler, state);
    }
}
