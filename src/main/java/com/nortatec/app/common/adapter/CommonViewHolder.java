/*
 * Wraps one row view, stores itself as the row's tag so recycled rows find it again, and caches
 * child views by id after the first lookup.
 */
package com.nortatec.app.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * ListView 条目的 ViewHolder, 缓存按 id 查找到的子视图
 */
public class CommonViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A miss runs findViewById and caches the result; a null result for an id not in the row
        // is stored too, but reads as a miss and is looked up again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
