/*
 * Sorts media pairs into an image type and a video type, registers a layout for each, and creates
 * a holder whose class records the type for the media adapter. The choice rests only on the pair's
 * second string.
 */
package com.nortatec.app.home.adapter.delegate;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.nortatec.app.home.R;
import com.nortatec.app.home.adapter.viewholder.GoodsMediaImageViewHolder;
import com.nortatec.app.home.adapter.viewholder.GoodsMediaVideoViewHolder;

public class GoodsMediaDelegate <T extends Pair<String, String>, K extends BaseViewHolder>
        extends MultiTypeDelegate {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public GoodsMediaDelegate() {
        registerItemType(TYPE_IMAGE, R.layout.layout_goods_media_item_image);
        registerItemType(TYPE_VIDEO, R.layout.layout_goods_media_item_video);
    }

    @Override
    protected int getItemType(Object o) {
        // Items are cast unchecked, so anything that is not a Pair fails here.
        return getMediaType((T)o);
    }

    protected int getMediaType(T item) {
        // A null or empty second string means image. Any other string, even one of spaces, means
        // video.
        if(TextUtils.isEmpty(item.second)) {
            return TYPE_IMAGE;
        } else {
            return TYPE_VIDEO;
        }
    }

    public BaseViewHolder createViewHolder(int viewType, View view) {
        if(viewType == TYPE_IMAGE) {
            return new GoodsMediaImageViewHolder(view);
        } else if(viewType == TYPE_VIDEO) {
            return new GoodsMediaVideoViewHolder(view);
        }
        // A type other than the two registered ones gets a plain holder, which the media adapter
        // leaves unbound.
        return new BaseViewHolder(view);
    }
}
