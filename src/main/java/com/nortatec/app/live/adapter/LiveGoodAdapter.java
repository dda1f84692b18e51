/*
 * Binds one product model into a list row with a rounded thumbnail, a 1-based sequence number, the
 * product number, a price label whose figure is coloured, a sale-status badge and an optional
 * remark. The constructor converts the 6dp corner radius to pixels once. That radius is shared by
 * the image transformation and by the badge backgrounds built on every bind. highlightText colours
 * the part of the formatted price label that matches the price string.
 */
package com.nortatec.app.live.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatec.app.common.adapter.BaseListAdapter;
import com.nortatec.app.common.adapter.CommonViewHolder;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.DrawableUtils;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.glide.RoundedCornersTransformation;
import com.nortatec.app.live.R;
import com.nortatec.app.live.bean.LiveGoodModel;

import java.util.List;

public class LiveGoodAdapter extends BaseListAdapter<LiveGoodModel> {

    /**
     * Corner radius in pixels, used both by the thumbnail transformation and by the status badge
     * drawable.
     */
    private int cornerRadius;
    private RoundedCornersTransformation cornerTransform;

    public LiveGoodAdapter(Context context, List<LiveGoodModel> list, int viewId) {
        super(context, list, viewId);
        cornerRadius = DimenUtils.dp2px(context, 6f);
        // Built once and reused for every row, so binding does not allocate a new transformation
        // each time; margin is 0 and the corner type is passed through as given.
        cornerTransform = new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, LiveGoodModel liveGoodModel, int position) {
        ImageView iv_goods = (ImageView) viewHolder.getView(R.id.iv_goods);

        ImageLoader2.with(context)
                .load(liveGoodModel.getGoodsThumb())
                .transform(cornerTransform)
                .into(iv_goods);

        // Positions are 0-based, so the first row (position 0) shows "1".
        int seq = position + 1;
        viewHolder.setText(R.id.tv_goods_seq, String.valueOf(seq));
        viewHolder.setText(R.id.tv_goods_number, context.getString(R.string.live_goods_number, liveGoodModel.getGoodsSn()));

        // The same string is passed to the label format and used as the search key in
        // highlightText, so the coloured range matches the printed figure; for example, a shop
        // price of 12.5 gives "12.5" and only those four characters are coloured.
        String price = ""+liveGoodModel.getShopPrice();
        String priceStr = context.getString(R.string.live_goods_price, price);
        SpannableString spanString = highlightText(priceStr, price);
        viewHolder.setText(R.id.tv_goods_price, spanString);

        TextView tv_goods_status= (TextView) viewHolder.getView(R.id.tv_goods_status);
        // Any nonzero flag counts as the first state; only 0 selects the other text and colour.
        if(liveGoodModel.getIsSale() != 0){
            tv_goods_status.setText(R.string.live_good_is_sale);
            tv_goods_status.setBackground(DrawableUtils.createRoundedDrawable(cornerRadius,context.getResources().getColor(R.color.text_color4)));
        }else {
            tv_goods_status.setText(R.string.live_good_no_sale);
            tv_goods_status.setBackground(DrawableUtils.createRoundedDrawable(cornerRadius,context.getResources().getColor(R.color.red_dark)));
        }

        String remarkStr = liveGoodModel.getRemark();
        // A null or empty remark is set as it is, so the remark format resource is only applied
        // when there is text to show.
        if(TextUtils.isEmpty(remarkStr)){
            viewHolder.setText(R.id.tv_goods_remark,remarkStr);
        }else {
            viewHolder.setText(R.id.tv_goods_remark,context.getString(R.string.live_goods_remark,remarkStr));
        }
    }

    /**
     * Colours the first occurrence of highlight inside text: start comes from indexOf and end is
     * start plus its length, so "Price: 12.5" with "12.5" gives the range 7 to 11.
     */
    private SpannableString highlightText(String text, String highlight) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(highlight);
        int end = start + highlight.length();
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.intensify)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
