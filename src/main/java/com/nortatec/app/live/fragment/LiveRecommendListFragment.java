/*
 * Shows one channel's live rooms as a two-column grid with pull-to-refresh, load-more paging, an
 * optional ad banner header and auto-playing videos. The tagId argument selects the channel for
 * both the room request and the ad request. loadData fills the rooms list that the adapter
 * displays and inserts placeholder rows before the first rooms of two item types, while loadAds
 * replaces the banner header on its own. Video playback follows the lifecycle: resume starts
 * auto-play, pause and refresh pause it, stop releases it, and rows leaving the screen release
 * their own player.
 */
package com.nortatec.app.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.arouter.RouteInfo;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.bean.AdDataModel;
import com.nortatec.app.commonapp.bean.AdPositionModel;
import com.nortatec.app.commonapp.traffic.TrafficReporter;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.widget.click.ItemChildClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.live.LiveConstants;
import com.nortatec.app.live.R;
import com.nortatec.app.live.adapter.LiveRecommendListAdapter;
import com.nortatec.app.live.adapter.autoplay.VideoAutoPlayListener;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.LiveRecommendRoomModel;
import com.nortatec.app.live.message.GridSpacingDecoration;
import com.nortatec.app.oss.OssPathUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐直播间列表类
 */
@Route(path = "/live/Live/List/Page")
public class LiveRecommendListFragment extends BaseFragment {

    private static final String TAG_ID_ARG = "tagId";

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BGABanner banner;

    private LiveRecommendListAdapter adapter;

    /**
     * Channel id from the arguments. It is an empty string when the argument is missing, and null
     * when no arguments were set.
     */
    private String tagId;

    /**
     * Scroll listener that drives auto-play. It outlives the view so that onResume and onStop can
     * reach it.
     */
    private VideoAutoPlayListener playHelper;

    /**
     * Replaced by the first ad position of each successful ad response.
     */
    private AdPositionModel adPosition = new AdPositionModel();

    /**
     * Backing list handed to the adapter; it holds real rooms plus placeholder entries.
     */
    private List<LiveRecommendRoomModel> rooms = new ArrayList<>();

    /**
     * Last page that loaded successfully; page numbers start at 1.
     */
    private int pageIndex = 1;

    public LiveRecommendListFragment() {
    }

    /**
     * Stores tagId in the arguments, so it is restored along with the fragment.
     */
    public static LiveRecommendListFragment newInstance(String tagId) {
        LiveRecommendListFragment instance = new LiveRecommendListFragment();
        Bundle args = new Bundle();
        args.putString(TAG_ID_ARG, tagId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            tagId = getArguments().getString(TAG_ID_ARG, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_recommend_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Ads and the first page are requested in parallel, and each response updates the adapter
        // on its own.
        loadAds(tagId);
        loadData(true);
    }

    private void initViews(@NonNull View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);

        // Adds the spacing decoration only when none is present, so it never doubles.
        if(recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(context));
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        adapter = new LiveRecommendListAdapter(rooms);
        // Row clicks arrive through the child click listener, and the position indexes rooms.
        adapter.setOnItemChildClickListener((ItemChildClickListener) (adapter, view1, position) -> {
            onItemClick(adapter, view1, position);
        });
        recyclerView.setAdapter(adapter);

        // The auto-play helper is created once per fragment instance and kept across view
        // recreation. It is registered on every new RecyclerView.
        if(playHelper == null) {
            // 自动播放
            playHelper = new VideoAutoPlayListener();
        }
        recyclerView.addOnScrollListener(playHelper);


        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // 滚动视频回收和重播
                VideoView videoView = view.findViewById(R.id.video_player);
                // A player in full screen is kept when its row detaches, so scrolling behind it
                // doesn't stop playback.
                if(videoView != null && !videoView.isFullScreen()) {
                    videoView.release();
                }
            }

            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }
        });


        refreshLayout.setDragRate(0.4f);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads page 1 and the ads together.
                loadData(true);
                loadAds(tagId);
            }
        });
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveRecommendRoomModel data = this.rooms.get(position);
        RouteUtils.createPostcardFromUrl("/live/Live/Detail")
                .withString(LiveConstants.liveIdKey, String.valueOf(data.getId()))
                .navigation(getContext());
    }

    private void loadData(final boolean init) {
        // Example: after page 1 has loaded, load more requests page 2, and pageIndex becomes 2
        // only on success. A failure leaves it at 1, so the next try asks for page 2 again. A
        // refresh resets pageIndex to 1 before it sends the request.
        int index = 1;
        if(init) {
            this.pageIndex = index;
        } else {
            index = this.pageIndex + 1;
        }
        if(init) {
            // Videos are paused before a refresh because the rows they play in are about to be
            // replaced.
            pauseVideo();
        }
        HttpRetrofitManager.getInstance()
                .createService(LiveApi.class)
                .getLiveRooms(tagId, index)
                .enqueue(new ToastResponseCallback<List<LiveRecommendRoomModel>>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context,
                                               String reponseBody,
                                               List<LiveRecommendRoomModel> liveRecommendRoomModels) {
                        // The refresh or load-more indicator is closed first, whatever the list
                        // content.
                        finishLoading(init, true);
                        if(init) {
                            // Clearing before insertPlaceholders matters. The placeholder check
                            // scans rooms, so a refresh inserts the placeholders again into the
                            // new first page.
                            rooms.clear();
                        } else {
                            pageIndex += 1;
                        }
                        if(liveRecommendRoomModels != null && !liveRecommendRoomModels.isEmpty()) {
                            // 对直播进行占位替换
                            insertPlaceholders(liveRecommendRoomModels);
                            rooms.addAll(liveRecommendRoomModels);
                        }
                        adapter.notifyDataSetChanged();
                        // Emptiness is judged on the whole list, so an empty later page still
                        // shows the content.
                        if(rooms.isEmpty())    {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context,
                                             String errorMessage) {
                        super.showError(context, errorMessage);
                        // An error closes the indicator as failed and shows the error state;
                        // pageIndex is unchanged.
                        finishLoading(init, false);
                        showLoadError();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context,
                                                     int errorCode,
                                                     String msg,
                                                     List<LiveRecommendRoomModel> liveRecommendRoomModels,
                                                     boolean displayTip,
                                                     boolean displayAlert) {
                        super.showBusinessError(context, errorCode, msg, liveRecommendRoomModels, displayTip, displayAlert);
                        finishLoading(init, false);
                        showLoadError();
                    }
                });
    }

    private void finishLoading(boolean init, boolean success) {
        if(refreshLayout != null) {
            if(init) {
                refreshLayout.finishRefresh(success);
            } else {
                refreshLayout.finishLoadMore(success);
            }
        }
    }

    private void insertPlaceholders(List<LiveRecommendRoomModel> liveRecommendRoomModels) {
        // A placeholder for a type is added only when rooms has no row that the adapter types as 2
        // (playback title) or 1 (preview title). The check runs for each type separately, and the
        // scan stops once both are found.
        if(liveRecommendRoomModels == null || liveRecommendRoomModels.isEmpty()) {
            return;
        }
        boolean insertPlayback = true;
        boolean insertPreview = true;

        // 检查是否已经插入占位
        if(rooms != null && !rooms.isEmpty()) {
            for (LiveRecommendRoomModel room : rooms) {
                int itemType = adapter.getItemType(room);
                if(itemType == 2) {
                    insertPlayback = false;
                }
                if(itemType == 1) {
                    insertPreview = false;
                }
                if(!insertPlayback && !insertPreview) {
                    break;
                }
            }
        }

        // Each index holds the first position of its type in the new page, or -1 when that type is
        // absent or its placeholder isn't needed.
        int indexToInsertPlayback = -1;
        int indexToInsertPreview = -1;

        for (int i = 0; i < liveRecommendRoomModels.size(); i++) {
            LiveRecommendRoomModel room = liveRecommendRoomModels.get(i);
            int itemType = adapter.getItemType(room);
            if(insertPlayback && indexToInsertPlayback < 0) {
                if(itemType == 2) {
                    indexToInsertPlayback = i;
                }
            }
            if(insertPreview && indexToInsertPreview < 0) {
                if(itemType == 1) {
                    indexToInsertPreview = i;
                }
            }
            if(indexToInsertPlayback >= 0 &&indexToInsertPreview >= 0) {
                break;
            }
        }

        // Each placeholder carries status -100 and a title string, and is inserted just before the
        // first matching room.
        if(indexToInsertPlayback >= 0) {
            // insert playback placeholder
            LiveRecommendRoomModel dummyPlayback = new LiveRecommendRoomModel();
            dummyPlayback.setStatus(-100);
            dummyPlayback.setLiveTitle(context.getString(R.string.live_title_playback));
            liveRecommendRoomModels.add(indexToInsertPlayback, dummyPlayback);
        }
        if(indexToInsertPreview >= 0) {
            // insert preview placeholder
            LiveRecommendRoomModel dummyPreview = new LiveRecommendRoomModel();
            dummyPreview.setStatus(-100);
            dummyPreview.setLiveTitle(context.getString(R.string.live_title_preview));
            // If the playback placeholder went in before the preview position, that position has
            // moved by one. Example: types [2, 1] give playback 0 and preview 1; after inserting
            // at 0, the preview goes at 2, giving [P, 2, Q, 1]. With [1, 1, 2], playback goes at 2
            // and preview stays at 0.
            liveRecommendRoomModels.add(indexToInsertPlayback >= 0 && indexToInsertPlayback < indexToInsertPreview
                    ? indexToInsertPreview + 1 : indexToInsertPreview, dummyPreview);
        }
    }

    private void loadAds(String tagId) {
        HttpRetrofitManager.getInstance()
                .createService(LiveApi.class)
                .getAdPositions("recommends", tagId)
                .enqueue(new ToastResponseCallback<List<AdPositionModel>>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context,
                                               String reponseBody,
                                               List<AdPositionModel> data) {
                        if(adapter != null) {
                            // Any existing header is removed on every successful response. This
                            // keeps a refresh from stacking banners, and a response with no ads
                            // removes the banner. A failed request leaves the current header in
                            // place.
                            adapter.removeAllHeaderView();
                            adapter.notifyDataSetChanged();
                        }
                        if(data == null || data.isEmpty()) {
                            return;
                        }
                        // Only the first ad position in the response is used.
                        adPosition = data.get(0);
                        if(adPosition == null
                                || adPosition.getAds() == null
                                || adPosition.getAds().isEmpty()) {
                            return;
                        }
                        // 添加头部
                        adapter.addHeaderView(createBannerHeader());
                        // Scrolls up so the newly added header is visible.
                        recyclerView.scrollToPosition(0);

                        if(banner != null) {
                            banner.setData(adPosition.getAds(), null);
                            // With exactly one ad, auto-play is turned off.
                            if(banner.getItemCount() == 1) {
                                // 當只有一個banner廣告的時候，不自動播放
                                banner.setAutoPlayAble(false);
                            }
                        }
                    }
                });
    }

    private View createBannerHeader() {
        View header = View.inflate(context, R.layout.
                layout_live_recommend_list_header, null);
        // banner always points at the latest header created, which is the one loadAds fills with
        // data.
        banner = header.findViewById(R.id.banner);
        // The banner height is the screen width times 0.51111114. Example: a screen 1080 pixels
        // wide gives 552 pixels.
        int height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.51111114f);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);

        banner.setLayoutParams(lp);
        // 设置轮播的适配器

        banner.setAdapter((BGABanner.Adapter<ImageView, AdDataModel>)(banner1, itemView, model, position) -> {
            loadBannerImage(banner1, itemView, model, position);
        });

        // 轮播图的监听
        banner.setDelegate((BGABanner.Delegate<ImageView, AdDataModel>) (banner12, itemView, model, position) -> {
            onBannerClick(banner12, itemView, model, position);
        });
        return header;
    }

    private void loadBannerImage(BGABanner bgaBanner,
                                 ImageView itemView,
                                 AdDataModel model,
                                 int position) {
        if(model == null) {
            return;
        }
        // The picture field is turned into a full image URL before loading.
        String url = OssPathUtils.toFullUrl(model.getPicture());

        ImageLoader2.with(this)
                .load(url)
                .placeholder(R.drawable.home_grayscale2)
                .into(itemView);

    }

    private void onBannerClick(BGABanner bgaBanner,
                               ImageView itemView,
                               AdDataModel model,
                               int position) {
        if(model == null) {
            return;
        }
        // Navigation happens only for ads that have a URL, but the ad is reported either way.
        if(!TextUtils.isEmpty(model.getUrl())) {
            RouteInfo routeInfo = RouteParser.getInstance().parseRoute(model.getUrl());
            RouteUtils.navigate(getContext(), routeInfo);
        }
        // 埋点
        TrafficReporter.reportAd(String.valueOf(model.getId()), model.getPicture());
    }

    /**
     * Package-private so the tab host can call it when a tab is reselected. It does nothing before
     * the view exists or when the list is empty.
     */
    void scrollToTop() {
        if(recyclerView != null
                && recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopVideo();
    }

    /**
     * These helpers act on the current recyclerView; playHelper is null only before the first
     * initViews.
     */
    private void resumeVideo() {
        if(playHelper != null) {
            playHelper.startAutoPlay(recyclerView);
        }
    }

    private void pauseVideo() {
        if(playHelper != null) {
            playHelper.pauseAutoPlay(recyclerView);
        }
    }


    private void stopVideo() {
        if (playHelper != null) {
            playHelper.releaseAutoPlay(recyclerView);
        }
    }
}
