/*
 * Shows a goods item's name, highlighted shop price and two remote images in a strip inflated from
 * layout_goods_info_bottom, and opens a trust web page when its trust panel is tapped. Every
 * constructor ends in initViews, which inflates the layout and caches the child views. setData
 * stores the model and refreshes those views through bindData, so data can be set at any time
 * after construction.
 */
package com.nortatec.app.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.SpanUtils;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.home.R;
import com.nortatec.app.home.bean.GoodsInfoModel;

/**
 * <p>描述：商品信息确保交易View</p>
 */
public class GoodsInfoBottomView extends FrameLayout {

    TextView priceView;
    TextView nameView;
    ImageView activeLogoView;
    ImageView promiseView;
    private GoodsInfoModel goodsInfo;

    public GoodsInfoBottomView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsInfoBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsInfoBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Same as the three-argument constructor but with a default style resource; this form exists
     * only from API 21.
     */
    @RequiresApi(api = 21)
    public GoodsInfoBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setData(GoodsInfoModel model){
        this.goodsInfo = model;

        bindData();
    }

    /**
     * Sets absolute translation, so repeated calls replace the offset instead of adding to it.
     */
    public void translateBy(int offsetX, int offsetY) {
        setTranslationX(offsetX);
        setTranslationY(offsetY);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_goods_info_bottom, this);

        nameView = findViewById(R.id.tv_bottom_goods_name);
        priceView = findViewById(R.id.tv_bottom_goods_price);
        activeLogoView = findViewById(R.id.iv_bottom_active_logo);
        promiseView = findViewById(R.id.iv_bottom_promise);

        findViewById(R.id.panel_bottom_goods_trust).setOnClickListener((OnViewClickListener) v ->{
            onTrustClicked(v);
        });
    }

    private void onTrustClicked(View view){
        // WebRoutes builds the page URL from the relative path, and it is passed to the WebView
        // route as EXTRA_DATA_URL.
        String url = WebRoutes.buildHtmlUrl("/goods/trust");

        RouteUtils.createPostcardFromUrl("/common/WebView")
                .withString("EXTRA_DATA_URL", url)
                .navigation(getContext());
    }

    private void bindData() {
        // A null model leaves the views showing whatever they last had.
        if (goodsInfo == null) {
            return;
        }

        nameView.setText(goodsInfo.getGoodsName());

        String shopPrice = goodsInfo.getShopPrice();
        // A whole-number price gains a yuan sign, so "199" becomes "¥199". Values such as "19.90",
        // an empty string or null throw inside parseInt and are kept as they are, without the
        // sign.
        try{
            int intValue = Integer.parseInt(shopPrice);
            shopPrice = "¥" + intValue;
        } catch (Exception e){ }

        // The price is inserted into the goods_price_shop string, and only that substring gets the
        // theme's intensify colour.
        SpannableString price = SpanUtils.createColorSpan(
                getContext().getString(R.string.goods_price_shop, shopPrice),
                shopPrice,
                ThemeViews.getColor(getContext(), R.color.intensify));
        priceView.setText(price);

        ImageLoader2.with(getContext())
                .load(goodsInfo.getActiveLogo())
                .placeholder(new ColorDrawable(Color.TRANSPARENT))
                .into(activeLogoView);

        ImageLoader2.with(getContext())
                .load(goodsInfo.getIndexpro())
                .into(promiseView);
    }

}
