/*
 * Shows a vertically paged list of short videos inside SmallVideoDetailActivity, plays the video
 * on the page in view, and handles that page's buttons and gestures. setupList reads the fragment
 * arguments and takes the host activity's videoList by reference, so appended pages reach the
 * activity too. It then wires a ViewPagerLayoutManager whose page callbacks call bindVideoAt,
 * which caches the bound page's model, holder and views and starts its player. Paging near the end
 * posts a load request on the event bus, and the reply comes back in onEventBus under the tag key
 * and is appended to the same list. Like, share and play reports go through sendLikeRequest and
 * are echoed to other screens as events. Saving a video runs on a pool thread and reports back
 * through FileSaver callbacks that post to the main handler.
 */
package com.nortatec.app.svideo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.ScaleVideoView;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.R;
import com.nortatec.app.arouter.RouteInfo;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.arouter.provider.ARouterGoodsProvider;
import com.nortatec.app.common.callback.ActivityCallback;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.widget.ExpandableTextView;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.commonapp.widget.dialog.RoundProgressDialog;
import com.nortatec.app.permission.PermissionHelper;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.oss.OssClientFactory;
import com.nortatec.app.svideo.activity.SmallVideoDetailActivity;
import com.nortatec.app.svideo.adapter.SmallVideoDetailAdapter;
import com.nortatec.app.svideo.bean.SmallVideoDetailBackBean;
import com.nortatec.app.svideo.bean.SmallVideoSyncNumBean;
import com.nortatec.app.svideo.config.SmallVideoPreferences;
import com.nortatec.app.svideo.http.SmallVideoApi;
import com.nortatec.app.svideo.listener.OnPlaybackListener;
import com.nortatec.app.svideo.listener.OnPlayingListener;
import com.nortatec.app.svideo.transfer.VideoDownloader;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.svideo.http.model.respone.ShareInfoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.view.ViewPagerLayoutManager;
import com.nortatec.app.umeng.ShareDialogFragment;
import com.smewise.camera2.utils.FileSaver;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Implements the adapter, video-controller, tool-dialog, playback and file-save listener
 * interfaces, so those components can call back into this one object.
 */
public class SmallVideoDetailListFragment extends BaseFragment implements com.dueeeke.videoplayer.listener.OnVideoGestureListener, GestureVideoController.Callback,
        ActivityCallback, SmallVideoDetailAdapter.OnItemClickListener, OnPlayingListener, SmallVideoDetailToolDialogFragment.OnToolClickListener, FileSaver.FileListener {
    /**
     * setupList gives its layout params a top margin equal to the status bar height, so the button
     * sits below the status bar.
     */
    @BindView(R.layout.layout_toolbar)
    ImageView imageBack;
    @BindView(R.id.recycler_small_video_detail)
    RecyclerView mRecyclerView;
    @BindView(R.id.vs_small_video_detail_guide)
    ViewStub vsGuide;

    /**
     * This is the same list instance as the activity's videoList when that is non-null, and the
     * adapter holds it too, so addAll in handleLoadResult grows all three views of it.
     */
    private List<SmallVideoModel> videoList;
    private SmallVideoDetailAdapter adapter;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Index of the page currently bound. It starts from the "index" argument and changes only in
     * onPlaybackStateChanged. Like and share results, person data and the back event all read it.
     */
    private int position;
    /**
     * Identifies the source list. Load requests carry it, load replies arrive under
     * String.valueOf(tag), and the value 1 makes openStore finish instead of posting a store
     * event.
     */
    private int tag;
    private SmallVideoDetailActivity activity;

    /**
     * currentModel and the view fields below cache the page last bound by bindVideoAt. They stay
     * stale until the next bind, and they can be null before the first bind or when a bind stops
     * early.
     */
    private SmallVideoModel currentModel;
    private SmallVideoDetailAdapter.VideoHolder currentHolder;
    private ImageView restImage;
    private TextView resetText;
    private ExpandableTextView titleText;
    private ScaleVideoView videoView;
    /**
     * Mirrors the user-visible hint. It decides whether lifecycle callbacks pause or resume the
     * player and whether the back event closes the screen.
     */
    private boolean isVisible;
    private ImageView likeIcon;
    private boolean isServer;
    private Toast toast;
    /**
     * Each call in this list that has already been executed is cancelled in onDestroyView.
     */
    private List<Call> disposables;
    /**
     * A non-empty id marks a detail opened by id. That disables load-more in setupList and load
     * replies in onEventBus.
     */
    private String id;
    private static final String TAG = "TikTokActivity";
    /**
     * Allows only one outstanding load request. It is set in loadMore and cleared once a reply
     * under the tag key has been handled.
     */
    private boolean loadingMore;
    /**
     * Number of pages before the end at which a load is requested. Each request raises it by one,
     * a reply resets it to 5, and the no-data reply sets it to 0, which blocks any further load.
     */
    private int preloadThreshold = 5;
    /**
     * Created lazily by showLoading and nulled by dismissLoading, so each save gets a fresh dialog
     * with its cancel listener.
     */
    private RoundProgressDialog progressDialog;
    /**
     * Handle of the running download from VideoDownloader. cancelTask uses it and clears it.
     */
    private Object task;

    /**
     * The bundle keys "tag", "index", "id" and "isServer" must match what setupList reads back.
     */
    public static SmallVideoDetailListFragment newInstance(int tag, String id, int position, boolean isServer) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putInt("index", position);
        bundle.putString("id", id);
        bundle.putBoolean("isServer", isServer);
        SmallVideoDetailListFragment childFragment = new SmallVideoDetailListFragment();
        childFragment.setArguments(bundle);
        return childFragment;
    }

    public static SmallVideoDetailListFragment newInstanceNotServer(int tag, String id, int position) {
        return newInstance(tag, id, position, false);
    }

    /**
     * An empty id selects list mode, in which pages are loaded as the user scrolls.
     */
    public static SmallVideoDetailListFragment newInstanceWithIndex(int tag, int position) {
        return newInstanceNotServer(tag, "", position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
        // showGuide clears the first-play flag, so the guide appears only on the first viewing.
        if (SmallVideoPreferences.getPreferences().isFirstPlay()) {
            showGuide();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.nortatec.app.svideo.R.layout.fragment_layout_video_detail_list;
    }

    @OnClick(R.id.img_back)
    void pageFinish(View v) {
        closeDetail();
    }

    private void setupList() {
        // Created before any early return, so onDestroyView can always iterate the list.
        disposables = new ArrayList<>();
        // The host must be SmallVideoDetailActivity. Its videoList and tag are read here and in
        // setupList below.
        activity = (SmallVideoDetailActivity) context;
        if (getArguments() == null || activity == null) return;
        position = getArguments().getInt("index");
        tag = getArguments().getInt("tag");
        id = getArguments().getString("id");
        isServer = getArguments().getBoolean("isServer");
        videoList = activity.videoList != null ? activity.videoList : new ArrayList<>();
        // With no pages to show and no id to load by, the screen closes at once.
        if (videoList.isEmpty() && TextUtils.isEmpty(id)) {
            getHostActivity().finish();
            return;
        }
        isVisible = getUserVisibleHint();
        // Example: with 10 videos and start index 7, 10 - 7 = 3 < 5. loadMore(7) then sees 7 > 10
        // - 5 and requests more.
        if (TextUtils.isEmpty(id) && videoList.size() - position < preloadThreshold) {
            loadMore(position);
        }
        ((RelativeLayout.LayoutParams) imageBack.getLayoutParams()).setMargins(0, ImmersionBar.getStatusBarHeight(getHostActivity()), 0, 0);
        // Created only once, so a recreated view reuses the same layout manager and page listener.
        if (layoutManager == null) {
            layoutManager = new ViewPagerLayoutManager(getActivity(), 1);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.scrollToPosition(position);
        // Turns off change animations, so the notifyItemChanged calls after like and share updates
        // redraw the page in place.
        if (mRecyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The adapter and page listener are set up once. The listener is registered only when the
        // start index lies inside the list, so an id-opened detail with an empty list gets no page
        // callbacks.
        if (adapter == null) {
            adapter = new SmallVideoDetailAdapter(getActivity(), videoList, isServer, this, this);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setGestureCallback(this);
            adapter.setPreviewMode(activity.tag == 1);
            if (position < videoList.size()) {
                layoutManager.setPageListener(new OnPlaybackListener() {
                    @Override
                    public void onReset() {
                        bindVideoAt(position);
                        postPersonData();
                    }

                    @Override
                    public void onDisplayChanged(boolean isVisible, int position) {

                        if (SmallVideoDetailListFragment.this.position == position) {
                            if (videoView != null) {
                                if (titleText != null && titleText.isExpanded()) {
                                    titleText.collapse();
                                }
                                videoView.release();
                            }
                        }
                    }

                    @Override
                    public void onPlaybackStateChanged(int position, boolean next) {
                        // A callback for the page already bound is ignored, so the same page is
                        // not started twice.
                        if (SmallVideoDetailListFragment.this.position == position)
                            return;
                        bindVideoAt(position);
                        // The field is updated before postPersonData, which reads videoList at
                        // this index.
                        SmallVideoDetailListFragment.this.position = position;
                        postPersonData();
                        loadMore(position);
                    }
                });
            }
        }
    }

    private void loadMore(int position) {
        // Example: with 20 videos and a threshold of 5, position 15 returns and position 16 posts
        // a request. The threshold then becomes 6, so the next request needs position 21 once the
        // list has grown to 25.
        if (loadingMore || position <= videoList.size() - preloadThreshold)
            return;
        loadingMore = true;
        // The threshold grows by one per request, and 0 stays 0 so a finished list is never
        // requested again.
        preloadThreshold = preloadThreshold > 0 ? preloadThreshold + 1 : 0;
        // The main list receives the tag, so the right list loads, and it answers under
        // String.valueOf(tag).
        EventBusHelper.post(new Event("EVENT_SV_MAIN_LIST_LOAD", this.tag));
    }

    private void postPersonData() {
        if (getActivity() instanceof SmallVideoDetailActivity) {
            SmallVideoDetailActivity  smallVideoDetailActivity = (SmallVideoDetailActivity) getActivity();
            // Person data is sent only when the activity's type is 0.
            if (smallVideoDetailActivity.type == 0) {
                EventBusHelper.post(new Event("EVENT_SV_SEND_PERSON_DATA", videoList.get(position)));
            }
        }
    }

    /**
     * Finds the holder for the index through the layout manager, caches its views, chooses a scale
     * mode and starts playback. Each missing piece returns early and keeps whatever was assigned
     * so far. For example, currentModel is updated even when the page view is not laid out yet.
     */
    private void bindVideoAt(int position) {
        try {
            if (mRecyclerView == null) return;
            if (mRecyclerView.getLayoutManager() == null) return;
            SmallVideoModel model = position < this.videoList.size() ? videoList.get(position) : null;
            if (model == null) return;
            this.currentModel = model;
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView == null) return;
            currentHolder = (SmallVideoDetailAdapter.VideoHolder) this.mRecyclerView.getChildViewHolder(itemView);
            if (currentHolder == null) return;
            restImage = currentHolder.ivRest;
            resetText = currentHolder.tvReset;
            videoView = currentHolder.videoView;
            titleText = currentHolder.tvTitle;
            likeIcon = currentHolder.ivDetailLike;
            if (videoView == null || model.getSpecificationInfo() == null) return;
            //zoom video to match screen size
            int width = Integer.parseInt(model.getSpecificationInfo().getWidth());
            int height = Integer.parseInt(model.getSpecificationInfo().getHeight());
            // Compares the adapter's screen and video ratios. When the screen ratio is larger, the
            // video's height-to-width quotient from MathUtils.divide picks mode 6 if it is below
            // the video ratio and mode 0 otherwise. In any other case mode 6 is used.
            if (adapter.getScreenRatio() > adapter.getVideoRatio()) {
                if (com.dueeeke.videoplayer.util.MathUtils.divide(height, width, 1) < adapter.getVideoRatio()) {
                    videoView.setScreenScale(6);
                } else {
                    videoView.setScreenScale(0);
                }
            } else {
                videoView.setScreenScale(6);
            }
            // Reached only when every lookup above succeeded and the scale mode is set.
            videoView.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible page is paused here, because setUserVisibleHint has already paused
        // hidden pages.
        if (isVisible && videoView != null)
            videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible && videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Releases the player of the last bound page and drops the holder reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        currentHolder = null;
    }

    @Override
    public void onEventBus(Event paramEvent) {
        super.onEventBus(paramEvent);
        // 视频详情列表的返回事件
        if (paramEvent.getKey().equals("EVENT_SV_DETAILS_BACK")) {
            // Closes only when the player does not consume back itself and this page is visible.
            if (videoView != null && !videoView.onBackPressed() && isVisible) {
                closeDetail();
            }
        }
        if (paramEvent.getKey().equals("EVENT_LIVE_SHARE")) {
            // The share event's data must be a Pair whose second value is an Integer, or the casts
            // throw. Only 0, 1 and 2 show a toast, and 0 also reports the share through type 4.
            switch ((Integer) ((Pair) paramEvent.getData()).second) {
                case 0:
                    ToastUtil.showShort(context, "分享成功");
                    sendLikeRequest(4);
                    break;
                case 1:
                    ToastUtil.showShort(context, "分享失败");
                    break;
                case 2:
                    ToastUtil.showShort(context, "分享取消");
                    break;
            }
        }
        // 通过id打开的详情不加载更多
        if (!TextUtils.isEmpty(id))
            return;
        // Load replies use the tag as their event key. loadingMore is cleared after handling so
        // the next page can trigger a request.
        if (paramEvent.getKey().equals(String.valueOf(tag))) {
            handleLoadResult(paramEvent.getData());
            loadingMore = false;
        }
    }

    /**
     * Reports the current index and tag before finishing the host activity.
     */
    private void closeDetail() {
        EventBusHelper.post(new Event("EVENT_SV_DETAIL_BACK", new SmallVideoDetailBackBean(position, tag)));
        getHostActivity().finish();
    }

    /**
     * A String payload is a status. The exact literal checked here sets the threshold to 0, and
     * any other string resets it to 5. Any other payload must be a List of SmallVideoModel, which
     * is appended and pushed to the adapter.
     */
    private void handleLoadResult(Object data) {
        if (data instanceof String) {
            if ("无数据".equals(data)) {
                preloadThreshold = 0;
            } else {
                preloadThreshold = 5;
            }
        } else {
            List<SmallVideoModel> cur = castResult(data);
            // A null payload appends nothing but still resets the threshold to 5.
            if (cur != null) {
                videoList.addAll(cur);
                if (position < videoList.size()) adapter.setVideoList(videoList);
            }
            preloadThreshold = 5;
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        int id = v.getId();
        if (currentModel == null) return;
        if (id == com.nortatec.app.svideo.R.id.tv_sv_detail_buy) {//购买
            openGoodsDetail(currentModel);
        } else if (id == com.nortatec.app.svideo.R.id.iv_sv_detail_reset) {
            if (videoView != null) {
                videoView.resetScale();
            }
        } else if (id == com.nortatec.app.svideo.R.id.iv_sv_detail_avatar) {//进店
            openStore();
        } else if (id == com.nortatec.app.svideo.R.id.iv_sv_detail_share || id == com.nortatec.app.svideo.R.id.tv_sv_detail_bargain) {//分享
            share(currentModel);
        } else if (id == com.nortatec.app.svideo.R.id.iv_sv_detail_like) {//点赞取消点赞
            toggleLike(currentModel);
        } else if (id == com.nortatec.app.svideo.R.id.iv_sv_detail_sold_out) {//下架
            confirmTakeDown(currentModel);
        } else if (id == com.nortatec.app.svideo.R.id.tv_sv_detail_service) {//小视频的卡片消息
            sendVideoCard(currentModel);
        } else if (id == com.nortatec.app.svideo.R.id.tv_sv_detail_living || (id == com.nortatec.app.svideo.R.id.iv_sv_detail_living)) {//进入直播页面
            String liveId = currentModel.getLive();
            RouteUtils.createPostcardFromUrl("/live/Live/Detail")
                    .withString("liveId", liveId)
                    .navigation(getContext());
        }
    }

    /**
     * Videos without a positive id are skipped. Otherwise a choice dialog asks for confirmation,
     * and only "确定" calls takeDownVideo.
     */
    private void confirmTakeDown(SmallVideoModel currentModel) {
        if (currentModel == null || currentModel.getId() <= 0) {
            return;
        }
        //先提示再下架
        DialogHelper.showChoice(context, "下架的视频用户无法查看，点击\"确定\"下架该视频", "确定", (dialog, which) -> {
            takeDownVideo(currentModel, dialog, which);
        }, "取消", (dialog, which) -> {
            dismissDialog(dialog, which);
        }, true);
    }

    private void takeDownVideo(SmallVideoModel currentModel, DialogInterface dialog, int which) {
        // The choice dialog is dismissed before the progress dialog appears.
        DialogHelper.dismissCurrent();
        showProgress();
        HttpRetrofitManager.getInstance()
                .createService(SmallVideoApi.class)
                .takeVideoOffline(String.valueOf(currentModel.getId()))
                .enqueue(new ToastResponseCallback<BaseBean>(SmallVideoDetailListFragment.this) {
                    private void hideLoadingOnUi() {
                        hideProgress();
                    }

                    @Override
                    protected void showSuccess(@NonNull Context context, String str, BaseBean result) {
                        // Hiding progress is posted to the main handler. The sold-out event then
                        // carries the current index, and the host activity finishes.
                        getHandler().post(this::hideLoadingOnUi);
                        EventBusHelper.post(new Event("EVENT_SV_SOLD_OUT_RESULT", position));
                        getHostActivity().finish();
                    }
                });
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        DialogHelper.dismissCurrent();
    }

    /**
     * Reads the field, not the parameter. It sends 1 to like when the video is not collected and 0
     * to cancel when it is.
     */
    private void toggleLike(SmallVideoModel currentModel) {
        if (this.currentModel == null)
            return;
        sendLikeRequest(!this.currentModel.isCollect() ? 1 : 0);
    }

    private void openStore() {
        // With tag 1 the screen closes. Any other tag asks for the store detail through an event.
        if (tag == 1) {
            getHostActivity().finish();
        } else {
            EventBusHelper.post(new Event("EVENT_SV_GO_STORE_DETAIL"));
        }
    }

    private void sendVideoCard(SmallVideoModel model) {
        // A card needs the store's accId and a positive video id.
        if (model.getStoreInfo() == null || TextUtils.isEmpty(model.getStoreInfo().getAccId())
                || model.getId() <= 0)
            return;
        // The goods data is nested as extra.content, extra is nested as content.remoteExt, and the
        // whole map is sent as JSON to the session route.
        Map<String, Object> data = new HashMap<>(16);
        data.put("goodsName", model.getTitle());
        data.put("type", model.getType());
        // Example: a "commodity" video with goods price 99 gives "99", or "0" when it has no goods
        // info. Any other type gives an empty price.
        String price = "commodity".equals(model.getType()) ? model.getGoodsInfo() != null ? String.valueOf(model.getGoodsInfo().getPrice()) : "0" : "";
        data.put("shopPrice", price);
        data.put("goodsThumb", model.getGoodsLogo());
        data.put("goodsId", model.getId());

        Map<String, Object> extra = new HashMap<>(16);
        extra.put("messageType", "JDSessionMsgSVideoCard");
        extra.put("content", data);

        Map<String, Object> content = new HashMap<>(16);
        content.put("accid", model.getStoreInfo().getAccId());
        content.put("isSendMsg", true);// 是否发送卡片消息给对方
        content.put("text", "[小视频] " + model.getTitle());
        content.put("remoteExt", extra);
        RouteUtils.createPostcardFromUrl("/message/Session/Detail", JsonUtils.toJson(content))
                .withString("EXTRA_SCENE", "svideo_detail")
                .navigation(context);
    }

    private void share(SmallVideoModel model) {
        // Videos taking part in an activity open the activity URL in a web view instead of the
        // share dialog. A missing activity info, URL or context does nothing.
        if (model.isParticipationActivity()) {
            if (model.getActivityInfo() == null)
                return;
            String activityUrl = model.getActivityInfo().getActivityUrl();
            if (context == null || TextUtils.isEmpty(activityUrl))
                return;
            RouteUtils.createPostcardFromUrl("/common/WebView")
                    .withString("EXTRA_DATA_URL", activityUrl)
                    .navigation(context);
        } else {
            if (model.getShareInfo() == null)
                return;
            ShareInfoModel shareInfo = model.getShareInfo();
            String title = shareInfo.getShareTitle();
            String des = shareInfo.getShareDes();
            String url = shareInfo.getShareUrl();
            String logo = shareInfo.getShareGoodsLogo();
            String path = shareInfo.getPath();
            String homeId = shareInfo.getUserName();
            // The share outcome arrives later as EVENT_LIVE_SHARE in onEventBus.
            new ShareDialogFragment.Builder()
                    .setTitle(title)
                    .setDescription(des)
                    .setUrl(url)
                    .setLogo(logo)
                    .setSmallRoutinePath(path)
                    .setSmallRoutineUsername(homeId)
                    .setObjectId(String.valueOf(model.getId()))
                    .setScene(2)
                    .show(getChildFragmentManager(), "ShareDialog");
        }

    }

    private void openGoodsDetail(SmallVideoModel model) {
        if (model != null && model.getGoodsInfo() != null) {
            openGoodsById(model.getGoodsInfo().getGoodsId());
        }
    }

    private void openGoodsById(String id) {
        // With no provider registered for the route, nothing happens and no progress is shown.
        ARouterGoodsProvider arouterGoodsProvider = (ARouterGoodsProvider) RouteUtils.createPostcardFromUrl("/home/Goods/Provider/Handle")
                .navigation();
        if (arouterGoodsProvider == null)
            return;
        showProgress();
        // Progress is hidden in both callbacks. An empty route on success navigates nowhere, and a
        // failure shows its message.
        arouterGoodsProvider.queryGoods("3", id, new ARouterGoodsProvider.GoodsCallback() {

            @Override
            public void onSuccess(String route) {
                hideProgress();
                if (!TextUtils.isEmpty(route)) {
                    RouteInfo routeInfo = RouteParser.getInstance().parseRoute(route);
                    RouteUtils.navigate(getContext(), routeInfo);
                }
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
                ToastUtil.showShort(getContext(), message);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (videoView != null) {
            if (isVisibleToUser) {
                videoView.resume();
            } else {
                videoView.pause();
            }
        }

    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        if (currentModel == null)
            return;
        // Acts only when the like icon's tag reads "false". It then likes or cancels based on the
        // model's collect state.
        if (likeIcon != null && "false".equals(likeIcon.getTag().toString())) {
            sendLikeRequest(!currentModel.isCollect() ? 1 : 0);
        }
    }

    /**
     * Reuses one Toast instance and swaps its text between the like and cancel hints.
     */
    private void showLikeToast(boolean isLike) {
        if (context == null || !isAdded()) return;
        if (toast == null) {
            createToast();
        }
        toast.setText(isLike ? com.nortatec.app.svideo.R.string.svideo_like_hint : com.nortatec.app.svideo.R.string.svideo_cancel_like_hint);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @SuppressLint("ShowToast")
    private void createToast() {
        // Empty text is a placeholder, and showLikeToast sets the real text before each show.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = toast.getView();
        // Text toasts have no view of their own from Android 11 (target SDK 30) on: plain toast then.
        if (view == null) {
            return;
        }
        view.setBackground(getResources().getDrawable(com.nortatec.app.svideo.R.drawable.small_video_toast_background));
        view.setMinimumWidth(DimenUtils.dp2px(context, 200.0F));
        TextView message = (TextView) view.findViewById(android.R.id.message);
        message.setTextColor(0xFFFFFFFF);
        message.setGravity(Gravity.CENTER);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        SmallVideoDetailToolDialogFragment.newInstance(this)
                .show(getChildFragmentManager(), "SmallVideoDetailToolDialogFragment");
    }

    @Override
    public void onToolClick(View v) {
        if (v.getId() == com.nortatec.app.svideo.R.id.tv_save) {
            if (position >= videoList.size()) {
                ToastUtil.showShort(context,"视频地址有误");
                return;
            }
            AndPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .rationale((Rationale<List<String>>) PermissionHelper::showRationale)
                    .onDenied(this::onPermissionDenied)
                    .onGranted(this::onPermissionGranted)
                    .start();
        }
    }

    private void onPermissionDenied(List<String> strings) {
        ToastUtil.showShort(context, "权限请求失败");
    }

    private void onPermissionGranted(List<String> strings) {
        // Downloads the URL of the page at the current index.
        downloadVideo(videoList.get(position).getUrl());
    }

    private void downloadVideo(String url) {
        // The dialog opens on the calling thread, while the download itself starts on a pool
        // thread.
        showLoading("视频保存中");
        ThreadPoolManager.getInstance().execute(() -> saveVideoFile(url));
    }

    private void saveVideoFile(String url) {
        // The handle is stored so that cancelling the dialog or destroying the view can stop the
        // download.
        task = VideoDownloader.downloadVideo(context, url, "", "", this);
    }

    private void showSaveProgress(int progress) {
        setLoadingProgress(progress);
    }

    /**
     * Save callbacks may come from a worker thread, so progress, success and failure are each
     * posted to the main handler before they touch the dialog.
     */
    @Override
    public void onSaveProgress(int progress) {
        getHandler().post(() -> showSaveProgress(progress));
    }

    @Override
    public void onSaveSuccess(String url, String path) {
        getHandler().post(() -> showSaveSuccess(url));
    }

    /**
     * Closes the dialog, shows the url argument in the toast and drops the finished handle.
     */
    private void showSaveSuccess(String url) {
        dismissLoading();
        ToastUtil.showShort(context, "视频已保存到" + url);
        task = null;
    }

    @Override
    public void onSaveFailed(String msg) {
        getHandler().post(() -> showSaveFailed(msg));
    }

    private void showSaveFailed(String msg) {
        dismissLoading();
        ToastUtil.showShort(context, msg);
        task = null;
    }

    private void showLoading(String content) {
        if (context == null) return;
        // The dialog is created with its cancel listener only when none exists. Progress restarts
        // at 0 with a maximum of 100, so percentage values map directly.
        if (progressDialog == null) {
            progressDialog = new RoundProgressDialog(context);
            progressDialog.setOnCancelListener(this::onLoadingCancelled);
        }
        setLoadingProgress(0);
        progressDialog.setMessage(content);
        progressDialog.setTextDisplayable(true);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    /**
     * A user cancel both closes the dialog and cancels the running download.
     */
    private void onLoadingCancelled(DialogInterface dialog) {
        dismissLoading();
        cancelTask();
    }

    private void setLoadingProgress(int process) {
        if (progressDialog != null) {
            progressDialog.setProgress(process);
        }
    }

    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels every listed call that has already been executed, then empties the list. The
        // toast and any download are released before super tears down the view.
        if (!disposables.isEmpty()) {
            for (Call call : disposables) {
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
            }
            disposables.clear();
        }
        toast = null;
        cancelTask();
        super.onDestroyView();
    }

    /**
     * Two handle types can be stored: an OSS task is cancelled through the client factory, and a
     * Call is cancelled directly. Anything else is only dropped.
     */
    private void cancelTask() {
        if (task != null) {
            if (task instanceof OSSAsyncTask) {
                OssClientFactory.cancelTask((OSSAsyncTask) task);
            } else if (task instanceof Call) {
                ((Call) task).cancel();
            }
            // Cleared in every case, including an unrecognised handle type.
            task = null;
        }
    }

    @Override
    protected boolean supportsSwipe() {
        return true;
    }

    @Override
    public void onScrollModeChanged(boolean needSwipe, boolean lockScroll) {
        EventBusHelper.post(new Event("EVENT_SV_SET_VIEWPAGER_SCROLL_MODE", needSwipe));
        if (layoutManager != null) {
            layoutManager.setScrollEnabled(!needSwipe);
        }

        if (restImage != null) {
            restImage.setVisibility(!lockScroll ? View.VISIBLE : View.GONE);
        }
        if (resetText != null) {
            resetText.setVisibility(!lockScroll ? View.VISIBLE : View.GONE);
        }

        if (currentHolder == null) return;
        if (!lockScroll) {
            currentHolder.rlBottom.setBackgroundColor(getHostActivity().getResources().getColor(com.nortatec.app.svideo.R.color.transparent));
        } else {
            currentHolder.rlBottom.setBackgroundColor(getHostActivity().getResources().getColor(com.nortatec.app.svideo.R.color.black));
        }
    }

    /**
     * Types used in this file are 1 like, 0 cancel like, 2 on playback start and 4 after a
     * successful share. Videos without a positive id are never reported.
     */
    private void sendLikeRequest(int type) {
        if (currentModel == null)
            return;
        if (currentModel.getId() <= 0)
            return;
        HttpRetrofitManager.getInstance()
                .createService(SmallVideoApi.class)
                .addOrCancelStatistic(String.valueOf(currentModel.getId()), type)
                .enqueue(new ToastResponseCallback<Object>(SmallVideoDetailListFragment.this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String str, Object number) {
                        getHandler().post(() -> handleResult(type, number));
                    }

                    private void handleResult(int type, Object number) {
                        // The result is handled on the main thread. Nothing changes when the model
                        // has no statistics. Type 2 results are ignored.
                        if (currentModel.getStatisticsInfo() == null) return;
                        if (type == 1) {
                            applyLikeResult(true, number);
                        } else if (type == 0) {
                            applyLikeResult(false, number);
                        } else if (type == 4) {
                            // The share count is raised by one locally, not taken from the
                            // response. The adapter is refreshed and the new count is sent to
                            // other screens.
                            int newNumber = currentModel.getStatisticsInfo().getShareNum() + 1;
                            currentModel.getStatisticsInfo().setShareNum(newNumber);
                            adapter.notifyItemChanged(position);
                            SmallVideoSyncNumBean result = new SmallVideoSyncNumBean();
                            result.setObjectNum(newNumber);
                            result.setPosition(position);
                            EventBusHelper.post(new Event("EVENT_SV_DETAIL_SHARE", result));
                        }
                    }
                });
    }

    /**
     * The response, when it is an Integer, is added to the like count as a delta. Example: 10
     * likes with a response of 1 gives 11, and a non-Integer response leaves 10.
     */
    private void applyLikeResult(boolean isLike, Object number) {
        showLikeToast(isLike);
        int newNumber = currentModel.getStatisticsInfo().getLikeNum();
        if (number instanceof Integer) {
            newNumber = newNumber + (int) number;
        }
        currentModel.getStatisticsInfo().setLikeNum(newNumber);
        currentModel.setCollect(isLike);
        adapter.notifyItemChanged(position);
        SmallVideoSyncNumBean result = new SmallVideoSyncNumBean();
        result.setObjectNum(newNumber);
        result.setCollect(isLike);
        result.setPosition(position);
        // Sends the new count, collect state and index, so other lists can sync the same video.
        EventBusHelper.post(new Event("EVENT_SV_DETAIL_DOLIKE", result));
    }

    @Override
    public void onPlaybackStarted() {
        sendLikeRequest(2);
        if (!isVisible && videoView != null) {
            videoView.pause();
        }
    }

    private void showGuide() {
        // The stub is inflated only here, behind the first-play flag, which is cleared right
        // after.
        vsGuide.inflate().setOnClickListener(this::onGuideClick);
        vsGuide.setVisibility(View.VISIBLE);
        SmallVideoPreferences.getPreferences().setFirstPlay(false);
    }

    private void onGuideClick(View v) {
        hideGuide();
    }

    private void hideGuide() {
        // After inflation the stub's setVisibility applies to the inflated guide view.
        vsGuide.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private <T> T castResult(Object data) {
        return (T) data;
    }

    @Override
    public void onFileSaved(Uri uri, String path, @Nullable Bitmap thumbnail) {
    }

    @Override
    public void onError(String msg) {
    }

}
