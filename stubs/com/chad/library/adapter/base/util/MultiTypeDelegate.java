// Stands in for BaseRecyclerViewAdapterHelper 2.9.x
// (com.chad.library.adapter.base.util.MultiTypeDelegate), which no reachable registry serves.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * Maps each item to a view type and each view type to a layout.
 */
public abstract class MultiTypeDelegate<T> {

    /**
     * The view type of a null item.
     */
    private static final int DEFAULT_VIEW_TYPE = -0xff;

    /**
     * The layout id returned for a view type that was never registered.
     */
    private static final int TYPE_NOT_FOUND = -404;

    private SparseIntArray layouts;

    public MultiTypeDelegate() {
    }

    /**
     * The view type of the item at this data position.
     */
    public final int getDefItemViewType(List<T> data, int position) {
        T item = data.get(position);
        return item != null ? getItemType(item) : DEFAULT_VIEW_TYPE;
    }

    /**
     * The view type of an item.
     */
    protected abstract int getItemType(T t);

    /**
     * The layout registered for a view type.
     */
    public final int getLayoutId(int viewType) {
        return layouts.get(viewType, TYPE_NOT_FOUND);
    }

    /**
     * Registers the layout of a view type.
     */
    public MultiTypeDelegate registerItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
        return this;
    }
}
