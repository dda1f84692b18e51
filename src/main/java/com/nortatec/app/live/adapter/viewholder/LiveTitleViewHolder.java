/*
 * Holder for the title item type; it adds nothing to BaseViewHolder beyond its class.
 */
package com.nortatec.app.live.adapter.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 功能描述：标题布局类型
 */
public class LiveTitleViewHolder extends BaseViewHolder {
    public LiveTitleViewHolder(View view) {
        super(view);
    }
}
