/*
 * Marks a holder as an image cell; the media adapter chooses the binding by this class alone.
 */
package com.nortatec.app.home.adapter.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class GoodsMediaImageViewHolder extends BaseViewHolder {
    public GoodsMediaImageViewHolder(View view) {
        super(view);
    }
}
