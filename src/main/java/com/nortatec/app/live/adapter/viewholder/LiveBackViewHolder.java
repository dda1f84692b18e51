/*
 * Holder for the playback item type; it adds nothing to BaseViewHolder beyond its class.
 */
package com.nortatec.app.live.adapter.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 功能描述：回播布局类型
 */
public class LiveBackViewHolder extends BaseViewHolder {

    public LiveBackViewHolder(View view) {
        super(view);
    }
}
