/*
 * Base for ListView adapters with one row layout. getView inflates a row only when none is
 * recycled and creates a holder that stores itself on the row as its tag. A recycled row gets its
 * holder back from that tag, and then holder, item and position go to convert. Subclasses override
 * createViewHolder to use their own holder type.
 */
package com.nortatec.app.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 通用适配器: 每个条目使用同一布局, 子类在 convert 中绑定数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    private int layoutId;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, while getItem, clearData and addData use list directly
        // and need it non-null.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = createViewHolder(convertView);
        } else {
            // The CommonViewHolder constructor set this tag, so a recycled row skips both
            // inflation and view lookups.
            holder = (CommonViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    /**
     * 创建条目的 ViewHolder
     */
    protected CommonViewHolder createViewHolder(View convertView) {
        return new CommonViewHolder(convertView);
    }

    /**
     * 清空数据并刷新
     */
    public void clearData() {
        // Empties the caller's own list object, since the adapter keeps the list it was handed.
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新
     */
    public void addData(List<T> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    public abstract void convert(CommonViewHolder viewHolder, T item, int position);
}
