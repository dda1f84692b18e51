/*
 * Marks a holder as a video cell; the media adapter chooses the binding by this class alone.
 */
package com.nortatec.app.home.adapter.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class GoodsMediaVideoViewHolder extends BaseViewHolder {
    public GoodsMediaVideoViewHolder(View view) {
        super(view);
    }
}
