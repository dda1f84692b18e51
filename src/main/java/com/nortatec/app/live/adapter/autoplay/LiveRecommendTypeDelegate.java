/*
 * Maps each recommended-room model to one of five list item types by its status code, and pairs
 * every type with a layout and a view holder class. getItemType delegates to resolveItemType, and
 * createViewHolder builds the matching holder for an inflated view of that type; TYPE_DEFAULT
 * covers any status not listed.
 */
package com.nortatec.app.live.adapter.autoplay;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.nortatec.app.live.R;
import com.nortatec.app.live.adapter.viewholder.LiveBackViewHolder;
import com.nortatec.app.live.adapter.viewholder.LivePreViewHolder;
import com.nortatec.app.live.adapter.viewholder.LiveTitleViewHolder;
import com.nortatec.app.live.adapter.viewholder.LivingViewHolder;
import com.nortatec.app.live.bean.LiveRecommendRoomModel;

/**
 * 功能描述：列表类型代理
 */
public class LiveRecommendTypeDelegate<T extends LiveRecommendRoomModel, K extends BaseViewHolder> extends MultiTypeDelegate<T> {

    /**
     * Kept outside the 0–3 range and returned for every status that resolveItemType does not
     * match.
     */
    public static final int TYPE_DEFAULT = -255;

    public static final int TYPE_LIVING = 0;
    public static final int TYPE_PREVIEW = 1;
    public static final int TYPE_PLAYBACK = 2;
    public static final int TYPE_TITLE = 3;

    public LiveRecommendTypeDelegate() {
        registerItemType(TYPE_DEFAULT, R.layout.layout_live_type_default);
        registerItemType(TYPE_LIVING, R.layout.layout_live_type_living);
        registerItemType(TYPE_PREVIEW, R.layout.layout_live_type_preview);
        registerItemType(TYPE_PLAYBACK, R.layout.layout_live_type_playback);
        registerItemType(TYPE_TITLE, R.layout.layout_live_type_title);
    }

    /**
     * Each holder is cast unchecked to K; any type outside the four listed, including
     * TYPE_DEFAULT, gets a plain BaseViewHolder.
     */
    public K createViewHolder(int viewType, View view) {
        return viewType == TYPE_LIVING ? (K) new LivingViewHolder(view) :
                viewType == TYPE_PREVIEW ? (K) new LivePreViewHolder(view) :
                        viewType == TYPE_PLAYBACK ? (K) new LiveBackViewHolder(view) :
                                viewType == TYPE_TITLE ? (K) new LiveTitleViewHolder(view) : (K) new BaseViewHolder(view);
    }

    @Override
    public int getItemType(T t) {
        return resolveItemType(t);
    }

    /**
     * Example: status 2 gives TYPE_PREVIEW, status -100 gives TYPE_TITLE, and status 1 falls
     * through to TYPE_DEFAULT.
     */
    public int resolveItemType(T t) {
        int status = t.getStatus();
        if (status == 3) return TYPE_LIVING;
        else if (status == 2) return TYPE_PREVIEW;
        else if (status == 0) return TYPE_PLAYBACK;
        else if (status == -100) return TYPE_TITLE;
        return TYPE_DEFAULT;
    }
}
