/*
 * Plain CommonViewHolder subtype that CommonAdapter creates and hands to subclasses.
 */
package com.nortatec.app.common.adapter;

import android.view.View;

/**
 * CommonAdapter 使用的 ViewHolder
 */
public class ViewHolder extends CommonViewHolder {

    public ViewHolder(View convertView) {
        super(convertView);
    }
}
