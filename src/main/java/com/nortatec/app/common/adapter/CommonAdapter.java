/*
 * Narrows BaseListAdapter to ViewHolder rows: createViewHolder makes a ViewHolder, and the final
 * convert casts the holder and passes it on to the ViewHolder convert, the only one subclasses
 * implement.
 */
package com.nortatec.app.common.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 以 ViewHolder 绑定条目的 BaseListAdapter
 */
public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

    public CommonAdapter(Context context, List<T> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected CommonViewHolder createViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public final void convert(CommonViewHolder viewHolder, T item, int position) {
        convert((ViewHolder) viewHolder, item, position);
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
