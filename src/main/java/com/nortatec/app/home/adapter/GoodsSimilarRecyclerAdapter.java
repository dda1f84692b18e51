/*
 * Fills a grid of goods cards from GoodsInfoModel items. The constructor computes one image height
 * from the screen width. Each bind applies that height to the cover and loads a cover address
 * built from the thumbnail and platform id. It then shows or hides the tag panel, marks video
 * goods with a play icon and formats the price label.
 */
package com.nortatec.app.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.home.R;
import com.nortatec.app.home.bean.GoodsInfoModel;
import com.nortatec.app.oss.OssPathUtils;

import java.util.List;

public class GoodsSimilarRecyclerAdapter extends BaseQuickAdapter<GoodsInfoModel,BaseViewHolder>{

    /**
     * Computed once in the constructor from the screen width at that moment, and reused for every
     * card.
     */
    private int itemImageHeight;

    public GoodsSimilarRecyclerAdapter(Context context, int layoutResId, @Nullable List<GoodsInfoModel> data) {
        super(layoutResId, data);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int imageMargin = DimenUtils.dp2px(context, 8.0F);
        // Three 8dp gaps are removed before halving. At density 3, 8dp is 24 pixels, so a
        // 1080-pixel screen gives (1080 - 72) / 2 = 504. Integer division drops any remainder.
        itemImageHeight = (screenWidth - imageMargin * 3) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfoModel item) {
        bindGoods(helper, item);
    }

    protected void bindGoods(BaseViewHolder helper, GoodsInfoModel model) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = itemImageHeight;
        ImageLoader2.with(mContext)
                .load(OssPathUtils.
                        toImageUrlByType(model.getGoodsThumb(), model.getPlatId()))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .into(imageView);
        String tag = model.getActiveTag();
        String tagImage = model.getActiveLogo();
        // The panel hides only when both the tag text and the logo address are null or empty.
        // setGone takes a visibility flag, so false hides the panel and true shows it.
        if(TextUtils.isEmpty(tag) && TextUtils.isEmpty(tagImage)) {
            helper.setGone(R.id.panel_tags, false);
        } else {
            helper.setGone(R.id.panel_tags, true);
            TextView textView = helper.getView(R.id.tv_tag);
            // When only the logo is set, the text view still receives the empty or null tag.
            textView.setText(model.getActiveTag());
            // Platform id 5 gets the second tag colour. Every other id, including an unset 0, gets
            // the first.
            if(model.getPlatId() == 5) {
                textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.goods_tag2_color));
            } else {
                textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.goods_tag1_color));
            }
            ImageView imgActive = helper.getView(R.id.iv_active);
            // Unlike the cover, the logo load has no placeholder or error drawable.
            ImageLoader2.with(mContext)
                    .load(model.getActiveLogo())
                    .into(imgActive);
        }
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(model.getGoodsName());
        // Only the value 1 puts the play icon at the left of the name. Any other value clears all
        // compound drawables, which a recycled view needs after showing a video item.
        if (model.getIsVideo() == 1) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_play, 0, 0, 0);
        } else {
            tvName.setCompoundDrawables(null, null, null, null);
        }
        String price = model.getShopPrice();
        // "99" and "099" both become "¥99元". "99.50", an empty string or null makes parseInt
        // throw, and the raw value is shown instead.
        try{
            price = "¥"+Integer.parseInt(price)+"元";
        }catch (Exception e){
            //非整数价格按原样显示
        }
        TextView tvPrice = helper.getView(R.id.tv_price);
        tvPrice.setText(price);
        // The price colour comes from the theme helper and is reapplied on every bind.
        ThemeViews.setTextColorState(tvPrice, R.color.intensify);
    }
}
