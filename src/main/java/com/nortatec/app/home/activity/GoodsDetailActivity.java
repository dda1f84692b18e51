/*
 * onCreate builds three parts: a horizontal media list that snaps page by page, a bottom info
 * view, and a two-column grid of similar goods. Each adapter is bound to a list that this activity
 * owns. loadGoods then requests the goods by the two intent extras. On success, showGoods refills
 * the lists in place and notifies the adapters, fills the info view and uses the goods name as the
 * title.
 */
package com.nortatec.app.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.home.R;
import com.nortatec.app.home.adapter.GoodsDetailMediaRecyclerAdapter;
import com.nortatec.app.home.adapter.GoodsSimilarRecyclerAdapter;
import com.nortatec.app.home.api.GoodsApi;
import com.nortatec.app.home.bean.GoodsDetailModel;
import com.nortatec.app.home.bean.GoodsInfoModel;
import com.nortatec.app.home.view.GoodsInfoBottomView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情: the goods of extras "platId" and "gid" — its media pages (videos first, each over the
 * first photo, then the photos), the bottom info with price and trust page, and similar goods.
 */
@Route(path = "/home/Goods/Detail")
public class GoodsDetailActivity extends BaseActivity {

    /**
     * Each media entry pairs a photo string with a video string; an empty video marks a plain
     * photo page.
     */
    private final List<Pair<String, String>> media = new ArrayList<>();
    private final List<GoodsInfoModel> similarGoods = new ArrayList<>();
    private GoodsDetailMediaRecyclerAdapter mediaAdapter;
    private GoodsSimilarRecyclerAdapter similarAdapter;
    private GoodsInfoBottomView infoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView mediaView = findViewById(R.id.rv_goods_media);
        mediaView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper makes the horizontal list come to rest on a single media page.
        new PagerSnapHelper().attachToRecyclerView(mediaView);
        // The adapters keep these same list instances, so the lists are cleared and refilled
        // rather than replaced.
        mediaAdapter = new GoodsDetailMediaRecyclerAdapter(media);
        mediaView.setAdapter(mediaAdapter);

        infoView = findViewById(R.id.goods_info_bottom);

        RecyclerView similarView = findViewById(R.id.rv_goods_similar);
        similarView.setLayoutManager(new GridLayoutManager(this, 2));
        similarAdapter = new GoodsSimilarRecyclerAdapter(this, R.layout.layout_goods_similar_item, similarGoods);
        similarView.setAdapter(similarAdapter);

        loadGoods();
    }

    private void loadGoods() {
        // The extras are passed as read, even if null; only a successful response reaches
        // showGoods.
        HttpRetrofitManager.getInstance().createService(GoodsApi.class)
                .showGoods(getIntent().getStringExtra("platId"), getIntent().getStringExtra("gid"))
                .enqueue(new ToastResponseCallback<GoodsDetailModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String resultMsg, GoodsDetailModel response) {
                        showGoods(response);
                    }
                });
    }

    private void showGoods(GoodsDetailModel model) {
        // A missing photo list or video list is treated as empty.
        List<String> photos = model.getPhotos() != null ? model.getPhotos() : new ArrayList<>();
        media.clear();
        if (model.getVideo() != null) {
            for (String video : model.getVideo()) {
                // Each video uses the first photo as its cover, or an empty string when there are
                // no photos; e.g. two videos and three photos give five pages: both videos over
                // photo 1, then photos 1 to 3.
                media.add(new Pair<>(photos.isEmpty() ? "" : photos.get(0), video));
            }
        }
        for (String photo : photos) {
            media.add(new Pair<>(photo, ""));
        }
        mediaAdapter.notifyDataSetChanged();

        // The info view receives the goods info even when it is null; the title is set only when
        // the info exists.
        infoView.setData(model.getGoodsinfo());
        if (model.getGoodsinfo() != null) {
            setTitle(model.getGoodsinfo().getGoodsName());
        }

        // Similar goods replace the previous contents, so a repeated load does not append
        // duplicates.
        similarGoods.clear();
        if (model.getRelativegoods() != null) {
            similarGoods.addAll(model.getRelativegoods());
        }
        similarAdapter.notifyDataSetChanged();
    }
}
