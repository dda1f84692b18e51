/*
 * Binds a list of string pairs as a media gallery, where each pair becomes either an image cell or
 * a video cell. The delegate picks the view type from the pair, inflates the layout registered for
 * that type and creates a holder of a matching class. convert then casts the item to a pair, and
 * bindMedia dispatches on the holder class. Both binders set the cell height to the screen width.
 * Items must be Pair<String, String>, because convert and the delegate both cast them unchecked.
 */
package com.nortatec.app.home.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.home.R;
import com.nortatec.app.home.adapter.delegate.GoodsMediaDelegate;
import com.nortatec.app.home.adapter.viewholder.GoodsMediaImageViewHolder;
import com.nortatec.app.home.adapter.viewholder.GoodsMediaVideoViewHolder;
import com.nortatec.app.home.view.GoodsVideoView;

import java.util.List;

public class GoodsDetailMediaRecyclerAdapter extends BaseQuickAdapter {

    /**
     * One instance serves as the multi-type delegate and as the holder factory in
     * onCreateDefViewHolder, so layouts and holder classes share the same view-type keys.
     */
    private GoodsMediaDelegate<Pair<String, String>, BaseViewHolder> delegate = new GoodsMediaDelegate<>();

    public GoodsDetailMediaRecyclerAdapter(@Nullable List data) {
        super(data);
        setMultiTypeDelegate(delegate);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // bindMedia later checks the holder class created here. A view type the delegate does not
        // map gets a plain BaseViewHolder and is never bound.
        View view = getItemView(delegate.getLayoutId(viewType), parent);
        return delegate.createViewHolder(viewType, view);
    }

    protected void bindMedia(BaseViewHolder helper, Pair<String, String> item) {
        if(helper instanceof GoodsMediaImageViewHolder) {
            bindImage((GoodsMediaImageViewHolder) helper, item);
        } else if(helper instanceof GoodsMediaVideoViewHolder) {
            bindVideo((GoodsMediaVideoViewHolder) helper, item);
        }
    }

    private void bindImage(GoodsMediaImageViewHolder helper, Pair<String, String> item) {
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        // The cell height equals the screen width, so a 1080-pixel-wide screen gives
        // 1080-pixel-high cells. The params object is changed in place.
        lp.height = mContext.getResources().getDisplayMetrics().widthPixels;
        ImageView imageView = helper.getView(R.id.image_view);
        // The first string is the image address. The same gray drawable shows while loading and on
        // failure.
        ImageLoader2.with(mContext)
                .load(item.first)
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .into(imageView);
    }

    private void bindVideo(GoodsMediaVideoViewHolder helper, Pair<String, String> item) {
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        lp.height = mContext.getResources().getDisplayMetrics().widthPixels;

        GoodsVideoView videoView = helper.getView(R.id.goods_video_view);
        // Both strings go to the video view. A null item skips setMedia, so the view keeps
        // whatever media it already had.
        if(item != null) {
            videoView.setMedia(item.first, item.second);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMedia(helper, (Pair<String, String>)item);
    }
}
