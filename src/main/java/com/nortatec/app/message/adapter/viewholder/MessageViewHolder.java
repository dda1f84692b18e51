/*
 * Base holder for every chat row; adds image loading on top of BaseViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;

import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.app.glide.ImageLoader2;

public class MessageViewHolder extends BaseViewHolder {

    public MessageViewHolder(View view) {
        super(view);
    }

    /**
     * The view found by id must be an ImageView, or the cast throws.
     */
    public void loadImage(Context context, @IdRes int viewId, String url){
        loadImage(context, (ImageView) getView(viewId), url);
    }

    public void loadImage(Context context, ImageView view, String url){
        // Clears the view through the loader before starting the new load.
        ImageLoader2.with(context).clear(view);
        ImageLoader2.with(context).load(url).into(view);
    }
}
