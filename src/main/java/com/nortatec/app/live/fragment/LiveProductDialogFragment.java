/*
 * Shows one product's image and price in a dialog and turns the pay button into a jump to an
 * order-creation web page. newInstance stores the product as a Serializable argument and onCreate
 * restores it. onViewCreated runs initViews before bindData because bindData writes into the views
 * initViews assigns. Paying builds the order page URL from the goods sn, sends the product JSON
 * along, then closes the dialog.
 */
package com.nortatec.app.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.live.R;
import com.nortatec.app.live.bean.LiveProductModel;

import java.util.HashMap;
import java.util.Map;

public class LiveProductDialogFragment extends DialogFragment implements View.OnClickListener{

    ImageView imageView;

    TextView priceView;

    Button payButton;

    private LiveProductModel product;

    View closeView;

    public static LiveProductDialogFragment newInstance(LiveProductModel product) {
        LiveProductDialogFragment fragment = new LiveProductDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (LiveProductModel) getArguments().getSerializable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_goods_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindData();
    }

    private void initViews() {
        if (getView() == null) {
            return;
        }
        closeView = getView().findViewById(R.id.iv_close);
        imageView = getView().findViewById(R.id.iv_image);
        priceView = getView().findViewById(R.id.tv_price);
        payButton = getView().findViewById(R.id.btn_pay);
        closeView.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    private void bindData() {
        String url = product.getGoodsThumb();
        // The thumbnail is loaded with the loader's default options into the image view found in
        // initViews.
        ImageLoader2.with(this)
                .load(url)
                .applyDefaultOptions()
                .into(imageView);
        // String.valueOf prints the price as it is, with no currency sign or formatting.
        priceView.setText(String.valueOf(product.getShopPrice()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.btn_pay) {
            // createOrder uses getActivity, so it runs before dismiss starts removing the dialog.
            createOrder();
            dismiss();
        }
    }

    private void createOrder() {
        Map<String, Object> data = new HashMap<>();
        // The product is turned into a JSON string first, and then the whole map is serialized, so
        // goodsInfo arrives as a string containing JSON rather than as a nested object.
        data.put("goodsInfo", JsonUtils.toJson(product));
        String json = JsonUtils.toJson(data);


        Map<String, Object> map = new HashMap<>();
        map.put("goods_sn", product.getGoodsSn());
        // Only goods_sn goes into the page URL; the full product travels as JSON on the postcard.
        String url = WebRoutes.openPage("/orders/create", map);

        RouteUtils.createPostcardWithJson("/common/WebView", json)
                .withString("EXTRA_DATA_URL", url)
                .navigation(getActivity());
    }
}
