/*
 * Shows a two-column staggered grid of short videos, paged ten at a time from one of three server
 * lists. The main list is used when the list type is 0; otherwise the personal list is filtered by
 * the status of the current tab, and once a store id has arrived by event the list of that store
 * is used instead. View creation, visibility changes, lazy load, pull-to-refresh, load-more,
 * scroll preloading and bus events all set currentPage and call loadData, whose callbacks ignore
 * any reply for a page that no longer equals currentPage. The flags loading, preLoading, visible
 * and viewCreated decide which of these triggers may start a request. Like, share, sold-out and
 * delete results change items in place by position, and the pending calls are cancelled when the
 * view is destroyed.
 */
package com.nortatec.app.svideo.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.activity.SmallVideoUserVideoActivity;
import com.nortatec.app.svideo.adapter.SmallVideoAdapter;
import com.nortatec.app.svideo.bean.SmallVideoDetailBackBean;
import com.nortatec.app.svideo.bean.SmallVideoSyncNumBean;
import com.nortatec.app.svideo.http.SmallVideoApi;
import com.nortatec.app.svideo.http.model.request.SmallVideoMainListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoPersonListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoUserListRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.util.SpacingItemDecoration;
import com.onzhou.transition.TransitionParam;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import static com.nortatec.app.svideo.constant.VideoConstants.SORT_NAMES;
import static com.nortatec.app.svideo.constant.VideoConstants.STATUS_KEYS;
import static com.nortatec.app.svideo.constant.VideoConstants.STATUS_NAMES;

/**
 * 小视频列表
 */

public class SmallVideoListFragment extends BaseFragment implements SmallVideoAdapter.OnDeleteClickListener, SmallVideoAdapter.OnItemClickListener, SmallVideoAdapter.OnItemLongClickListener {

    public static final String TYPE_KEY = "type";
    private static final String INDEX_KEY = "index";
    private static final String TAG_KEY = "tag";
    private static final String LIST_NAME_KEY = "listName";

    /**
     * Both views are assigned by SmallVideoListFragment_ViewBinding from the inflated layout.
     */
    @BindView(R.id.rv_sv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.srl_sv_list)
    SmartRefreshLayout refreshLayout;

    private SmallVideoAdapter adapter;
    private List<SmallVideoModel> videoList;
    /**
     * A first load needs both viewCreated and visible to be true; loadIfReady resets both once it
     * has fired, so it starts one load per pair of triggers.
     */
    private boolean viewCreated = false;
    private boolean visible = false;
    /**
     * Mirrors the last setUserVisibleHint value and, unlike visible, is not reset by loadIfReady;
     * main-list load-more and detail-back events are acted on only while it is true.
     */
    private boolean userVisible = false; // 标记UI是否可见
    /**
     * Also compared with the data of load-more and detail-back events, and used as the key of
     * events posted by postEvent; a value of 1 makes setUserVisibleHint report the manage state.
     */
    private int listType; // 0: 首页列表，其他: 个人列表
    /**
     * Indexes STATUS_NAMES, STATUS_KEYS and SORT_NAMES; several uses check it against
     * STATUS_NAMES.length first.
     */
    private int tabIndex; // 个人主页各列表Tab的索引
    private int tag; // 传给详情页的 tag
    /**
     * Blocks EVENT_SV_PERSON_LOAD while true; it is set after that reload and by a repeated store
     * in EVENT_SV_SEND_PERSON_DATA, and only that event sets it back to false.
     */
    private boolean loading = false;
    /**
     * True while a scroll preload is in flight, and also left true after an empty or short page;
     * while true, neither onScrolled nor onLoadMore requests another page.
     */
    private boolean preLoading = false;
    /**
     * One-based page number; each request captures it as requestPage so that a late reply for
     * another page can be ignored.
     */
    private int currentPage;
    /**
     * Recorded on item click; the republish-success event removes the item at this index from the
     * expired tab.
     */
    private int selectedPosition; // 选中的样片
    /**
     * Empty selects the personal list in loadData; a store id from EVENT_SV_SEND_PERSON_DATA
     * switches requests to that store's list.
     */
    private String storeId = "";
    private static final int PAGE_SIZE = 10;
    /**
     * Each enqueued call is added here and the list is emptied only in onDestroyView, where the
     * calls are cancelled.
     */
    private List<Call> requestCalls = new ArrayList<>();
    private SmallVideoModel selectedVideo;
    private String listName = "";


    public SmallVideoListFragment() {
    }

    /**
     * Only newInstance passes a handler here; the handler goes to messageHandler and is not stored
     * in the arguments Bundle.
     */
    private SmallVideoListFragment(Handler handler) {
        messageHandler = handler;
    }

    /**
     * The shorter factories all end in the five-argument one with tag 0, no handler and an empty
     * list name as defaults.
     */
    public static SmallVideoListFragment newInstance(int type, int index) {
        return newInstance(type, index, 0);
    }

    public static SmallVideoListFragment newInstance(int type, int index, String listName) {
        return newInstance(type, index, 0, null, listName);
    }

    public static SmallVideoListFragment newInstance(int type, int index, int tag) {
        return newInstance(type, index, tag, null, "");
    }

    public static SmallVideoListFragment newInstance(int type, int index, int tag, Handler handler) {
        return newInstance(type, index, tag, handler, "");
    }

    /**
     * type, index, tag and listName go into the arguments and are read back by initData when the
     * view is created.
     */
    public static SmallVideoListFragment newInstance(int type, int index, int tag, Handler handler, String listName) {
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putInt(INDEX_KEY, index);
        args.putInt(TAG_KEY, tag);
        args.putString(LIST_NAME_KEY, listName);
        SmallVideoListFragment fragment = new SmallVideoListFragment(handler);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_small_video_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        viewCreated = true;
        initData();
        if (listType == 0 || (activity instanceof SmallVideoUserVideoActivity)) {
            loadIfReady();
        }
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // 个人主页 下拉刷新、删除、新增视频等
        if (getParentFragment() instanceof SmallVideoPersonFragment) {
            // Reloads page 1 with the loading view only when the tab is visible and no personal
            // reload is pending; loading then stays true until EVENT_SV_SEND_PERSON_DATA clears
            // it.
            if (event.getKey().equals("EVENT_SV_PERSON_LOAD") && !loading  && visible) {
                currentPage = 1;
                loadData(true);
                loading = true;
            }

            // This event carries no data, so it is handled before the null-data return; it removes
            // the item last clicked, but only on the expired tab.
            if (event.getKey().equals("EVENT_SV_REPUBLISH_SUCCESS")) {
                if (tabIndex < STATUS_NAMES.length && "已过期".equals(STATUS_NAMES[tabIndex])) {
                    removeVideo(selectedPosition);
                }
            }


            // Each event handled after this point needs its data, so events without data end here.
            if (event.getData() == null) {
                return;
            }

            // The data is the position of the item taken down, and that item is removed only from
            // the published tab.
            if (event.getKey().equals("EVENT_SV_SOLD_OUT_RESULT")) {
                if (tabIndex < STATUS_NAMES.length && "已发布".equals(STATUS_NAMES[tabIndex]) && event.getData() instanceof Integer) {
                    removeVideo((Integer) event.getData());
                }

            }

            // Picks whose videos the list shows. For the same store with a non-empty list, loading
            // is set to true, so the list is kept and the next person-load event is ignored;
            // otherwise storeId changes, which makes loadData ask for that store's list, and the
            // current items are cleared. A model with no store info returns before anything is
            // cleared.
            if (event.getKey().equals("EVENT_SV_SEND_PERSON_DATA")) {
                loading = false;
                if (event.getData() instanceof SmallVideoModel) {
                    selectedVideo = (SmallVideoModel) event.getData();

                    if (selectedVideo == null)
                        return;

                    if (selectedVideo.getStoreInfo() == null)
                        return;


                    if (videoList != null && videoList.size() > 0 && storeId.equals(selectedVideo.getStoreInfo().getStoreId())) {
                        loading = true;
                    } else {
                        storeId = selectedVideo.getStoreInfo().getStoreId();
                    }
                }

                if (!loading) {
                    if (videoList != null && videoList.size() > 0) {
                        videoList.clear();
                        adapter.setVideoList(videoList);
                    }
                }
            }

            if (event.getKey().equals("EVENT_SV_REFRESH_PERSON_LIST")) {
                // The data is cast straight to int, and the position is then checked against the
                // size before the item is removed, as removeVideo does.
                int position = (int) event.getData();
                if (position < videoList.size()) {
                    videoList.remove(position);
                    adapter.notifyItemRemoved(position);


                    if (videoList.isEmpty()) {
                        showPlaceholder(getString(R.string.no_data), R.drawable.video_no_data, getString(R.string.fresh));
                    }
                }
            }

        }

        //观看页 加载更多数据
        if (event.getKey().equals("EVENT_SV_MAIN_LIST_LOAD") && Integer.parseInt(event.getData().toString()) == listType && userVisible) {
            // Runs when the event data, parsed as an integer, equals listType and this list is
            // user-visible; it fetches the next page and posts the result under the listType key.
            currentPage++;
            loadData(false, true);
        }

        // 列表详情
        if (event.getKey().equals("EVENT_SV_DETAIL_BACK")) {
            // Returning from the detail screen scrolls to the item last shown there, if it belongs
            // to this list type and is still in range.
            if (event.getData() instanceof SmallVideoDetailBackBean) {
                SmallVideoDetailBackBean backBean = (SmallVideoDetailBackBean) event.getData();
                if (userVisible && mRecyclerView != null && videoList != null && (backBean.getPosition() < videoList.size()) && (backBean.getType() == listType)) {

                    mRecyclerView.scrollToPosition(backBean.getPosition());
                }
            }

        }

        // The detail screen reports a changed like: the collect flag and the like count of the
        // item at that position are updated, and only that row is redrawn.
        if (event.getKey().equals("EVENT_SV_DETAIL_DOLIKE")) {

            if (event.getData() instanceof SmallVideoSyncNumBean) {
                if (adapter == null) {
                    return;
                }
                SmallVideoSyncNumBean smallVideoSyncNumBean = (SmallVideoSyncNumBean) event.getData();

                if (smallVideoSyncNumBean.getPosition() < videoList.size()) {
                    SmallVideoModel smallVideoModel = videoList.get(smallVideoSyncNumBean.getPosition());
                    smallVideoModel.setCollect(smallVideoSyncNumBean.isCollect());
                    smallVideoModel.getStatisticsInfo().setLikeNum(smallVideoSyncNumBean.getObjectNum());
                    adapter.notifyItemChanged(smallVideoSyncNumBean.getPosition());
                }
            }
        }

        // Same as the like sync, but only the share count is replaced.
        if (event.getKey().equals("EVENT_SV_DETAIL_SHARE")) {
            if (event.getData() instanceof SmallVideoSyncNumBean) {
                if (adapter == null) {
                    return;
                }
                SmallVideoSyncNumBean smallVideoSyncNumBean = (SmallVideoSyncNumBean) event.getData();
                if (smallVideoSyncNumBean.getPosition() < videoList.size()) {
                    videoList.get(smallVideoSyncNumBean.getPosition()).getStatisticsInfo().setShareNum(smallVideoSyncNumBean.getObjectNum());
                    adapter.notifyItemChanged(smallVideoSyncNumBean.getPosition());

                }
            }

        }

    }

    /**
     * 移除视频
     */
    private void removeVideo(int position) {
        // A position past the end is ignored. Removing the last item shows the no-data placeholder
        // with a refresh button.
        if (position >= videoList.size()) {
            return;
        }

        videoList.remove(position);
        adapter.notifyItemRemoved(position);

        if (videoList.isEmpty()) {
            showPlaceholder(getString(R.string.no_data), R.drawable.video_no_data, getString(R.string.fresh));
        }
    }

    private void setupViews() {
        // Page 1 is the starting page for every load path.
        currentPage = 1;
        setupRecyclerView();
        setupRefresh();
    }


    private void setupRecyclerView() {


        // Two vertical columns. Gap strategy 0 is GAP_HANDLING_NONE, so items are not moved
        // between columns on their own; invalidateSpanAssignments on each scroll-state change
        // makes the layout reassign them.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();

            }

            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Takes the last visible position of each column and uses the largest. Example:
                // columns end at 17 and 18 with 22 items; 18 >= 22 - 5 = 17, so a downward scroll
                // (dy > 0) requests the next page.
                int[] positions = new int[layoutManager.getSpanCount()];
                layoutManager.findLastVisibleItemPositions(positions);
                int lastVisibleItemPosition = findMaxPosition(positions);
                // 滑到最后5个时开始预加载
                if (lastVisibleItemPosition >= layoutManager.getItemCount() - 5 && dy > 0) {
                    // preLoading keeps repeated scroll callbacks from requesting the same next
                    // page more than once; the page callbacks clear it.
                    if (!preLoading) {
                        preLoading = true;
                        currentPage++;
                        loadData(false, "preLoad");
                    }
                }

            }
        });

        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter and its listeners are created only when no adapter exists yet. Padding and
        // the 4dp spacing decoration are applied to each new RecyclerView.
        if (adapter == null) {
            // The adapter is created only once and reused if the view is recreated; it gets this
            // fragment as its click, delete and long-click listener, and the handler for
            // forwarding.
            adapter = new SmallVideoAdapter(getActivity());
            adapter.setOnItemClickListener(this);
            adapter.setOnDeleteClickListener(this);
            adapter.setOnItemLongClickListener(this);
            adapter.setHandler(messageHandler);
        }
        mRecyclerView.setAdapter(adapter);

        // Replaces the zero padding set above with 1dp on the left, right and bottom sides.
        mRecyclerView.setPadding(dp2px(1), dp2px(0), dp2px(1), dp2px(1));
        SpacingItemDecoration decoration = new SpacingItemDecoration(dp2px(4));
        mRecyclerView.addItemDecoration(decoration);
    }

    private void setupRefresh() {
        // A rate below 1 makes the pull-to-refresh header move less than the finger.
        refreshLayout.setDragRate(0.4f);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onLoadMore);
    }

    /**
     * Pull-to-refresh reloads page 1 without the loading view; the success path clears the old
     * items because currentPage is 1.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        loadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {

        // 有预加载，所以不在onLoadMore中执行
        if (preLoading) {
            return;
        }

        currentPage++;

        loadData(false);
    }

    private int findMaxPosition(int[] positions) {
        // Returns the largest entry; with columns ending at {5, 7} the result is 7. The array must
        // not be empty, and it has one entry per column here.
        int maxPosition = positions[0];

        for (int value : positions) {
            maxPosition = maxPosition > value ? maxPosition : value;
        }

        return maxPosition;
    }

    private int dp2px(int dp) {
        return DimenUtils.dp2px(getActivity(), dp);
    }

    private void initData() {
        // Without arguments, listType, tabIndex and tag keep their default of 0 and listName stays
        // empty.
        if (getArguments() != null) {
            listType = getArguments().getInt(TYPE_KEY);
            tabIndex = getArguments().getInt(INDEX_KEY);
            tag = getArguments().getInt(TAG_KEY);
            listName = getArguments().getString(LIST_NAME_KEY, "");
        }

        refreshLayout.setBackgroundColor(getResources().getColor(R.color.svideo_list_background));
        adapter.setMode(listType);
        // Tabs outside STATUS_NAMES get no status filter on the adapter.
        if (tabIndex < STATUS_NAMES.length) {
            adapter.setFilterStatus(STATUS_NAMES[tabIndex]);
        }

        // A new empty list is made each time the view is created; loadData fills it and hands it
        // to the adapter.
        videoList = new ArrayList<>();
    }

    /**
     * An empty postEvent array means no event is posted when the request finishes.
     */
    private void loadData(boolean refresh, boolean... postEvent) {
        loadData(refresh, "", postEvent);
    }

    /**
     * 加载列表数据
     *
     * @param refresh   是否显示加载中
     * @param tag       请求标记，"preLoad" 表示预加载
     * @param postEvent 请求结束后是否发送事件
     */
    private void loadData(boolean refresh, String tag, boolean... postEvent) {
        // Within this method, tag is the parameter, which hides the tag field that goes to the
        // detail page.
        if (refresh) {
            showLoading();
        }

        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        // The request depends on the list: listType 0 asks for the main list by listName;
        // otherwise an empty storeId asks for the user's own videos with the status key of the
        // tab, and a set storeId asks for that store's videos.
        SmallVideoApi api = HttpRetrofitManager.getInstance().createService(SmallVideoApi.class);
        Call<ResponseModel<List<SmallVideoModel>>> call;
        if (listType == 0) {
            SmallVideoMainListRequestModel mainListRequestModel = new SmallVideoMainListRequestModel();
            mainListRequestModel.setCurrPage(currentPage);
            mainListRequestModel.setListName(listName);
            mainListRequestModel.setPageSize(PAGE_SIZE);
            call = api.getMainVideoList(mainListRequestModel);


        } else {
            if (TextUtils.isEmpty(storeId)) {
                // 个人主页列表
                SmallVideoPersonListRequestModel personListRequestModel = new SmallVideoPersonListRequestModel();
                personListRequestModel.setCurrPage(currentPage);
                personListRequestModel.setPageSize(PAGE_SIZE);
                personListRequestModel.setStatus(STATUS_KEYS[tabIndex]);
                call = api.getPersonVideoList(personListRequestModel);
            } else {
                // 指定用户的列表
                SmallVideoUserListRequestModel smallVideoUserListRequestModel = new SmallVideoUserListRequestModel();
                smallVideoUserListRequestModel.setCurrPage(currentPage);
                smallVideoUserListRequestModel.setConsumerId(storeId);
                smallVideoUserListRequestModel.setPageSize(PAGE_SIZE);
                call = api.getUserVideoList(smallVideoUserListRequestModel);
            }

        }


        requestCalls.add(call);
        // requestPage keeps the page this call asked for; each callback compares it with
        // currentPage, which other triggers may have changed since.
        final int requestPage = currentPage;

        call.enqueue(new ToastResponseCallback<List<SmallVideoModel>>(this) {


            @Override
            protected void showSuccess(@androidx.annotation.NonNull Context context, String msg, List<SmallVideoModel> data) {
                // A reply for a page other than the current one is outdated and ignored.
                if (requestPage != currentPage) {
                    return;
                }
                // 预加载结束
                if ("preLoad".equals(tag)) {
                    preLoading = false;
                }
                // Page 1 ends the pull-to-refresh header, and any other page ends the load-more
                // footer.
                setRefreshState(currentPage == 1, true);
                SmallVideoListFragment.this.hideLoading();
                SmallVideoListFragment.this.hideEmptyView();

                if (data == null || data.isEmpty()) {
                    // 返回数据为空
                    if (currentPage == 1) {
                        // 收藏列表
                        if (listType == 0 && tabIndex < SORT_NAMES.length && getString(R.string.svideo_collect).equals(SORT_NAMES[tabIndex])) {
                            // On the main list, a tab whose SORT_NAMES entry matches the collect
                            // label gets its own empty-collection message.
                            showPlaceholder(getString(R.string.svideo_no_collect), R.drawable.video_no_data, getString(R.string.fresh));
                        } else {
                            showPlaceholder(getString(R.string.no_data), R.drawable.video_no_data, getString(R.string.fresh));

                        }


                        // Tells the parent that the empty first page has nothing to manage.
                        sendStatusMessage(false);
                    }
                    // A null reply leaves load-more on and clears preLoading, so another try is
                    // possible; an empty list turns load-more off and sets preLoading, so paging
                    // stops.
                    refreshLayout.setEnableLoadMore(data == null);
                    preLoading = data != null;

                    //发送刷新回调
                    postEvent(getString(R.string.svideo_no_data), postEvent);
                } else {
                    // A non-empty first page on a status tab tells the parent that there is
                    // something to manage.
                    if (currentPage == 1 && tabIndex < STATUS_NAMES.length) {
                        sendStatusMessage(true);
                    }

                    // Page 1 replaces the old items, and later pages are appended.
                    if (currentPage == 1 && videoList.size() > 0) {
                        videoList.clear();
                    }
                    // A full page of 10 keeps paging on. A short page, for example 7 items, turns
                    // load-more off and leaves preLoading true, so paging stops.
                    refreshLayout.setEnableLoadMore(data.size() >= PAGE_SIZE);
                    preLoading = data.size() < PAGE_SIZE;

                    videoList.addAll(data);
                    adapter.setVideoList(videoList);

                    // The fetched page is posted only when the caller asked for an event, as the
                    // main-list load-more does.
                    postEvent(data, postEvent);
                }

            }

            @Override
            protected void showError(@androidx.annotation.NonNull Context context, String message) {
                // Network failure: after the parent's handling, a failed first page shows the
                // retry placeholder, and a later page moves currentPage back. Example: page 3
                // fails, currentPage becomes 2, and the next load-more asks for page 3 again.
                super.showError(context, message);

                if (requestPage != currentPage) {
                    return;
                }
                if ("preLoad".equals(tag)) {
                    preLoading = false;
                }

                setRefreshState(currentPage == 1, false);
                postEvent(getString(R.string.svideo_failed), postEvent);
                if (currentPage == 1) {
                    SmallVideoListFragment.this.hideLoading();
                    // 加载错误
                    showPlaceholder(
                            getString(R.string.error_data),
                            com.nortatec.app.commonapp.R.drawable.blank_signal,
                            getString(R.string.retry)
                    );
                } else {
                    --currentPage;
                }
            }

            @Override
            protected void showBusinessError(@androidx.annotation.NonNull Context context, int code, String message, List<SmallVideoModel> data, boolean displayTip, boolean displayAlert) {
                // Handled the same way as a network failure, except that the loading view is
                // hidden for every page, not only page 1.
                super.showBusinessError(context, code, message, data, displayTip, displayAlert);

                if (requestPage != currentPage) {
                    return;
                }
                if ("preLoad".equals(tag)) {
                    preLoading = false;
                }

                setRefreshState(currentPage == 1, false);
                postEvent(getString(R.string.svideo_failed), postEvent);

                SmallVideoListFragment.this.hideLoading();
                if (currentPage == 1) {
                    showPlaceholder(
                            getString(R.string.error_data),
                            com.nortatec.app.commonapp.R.drawable.blank_signal,
                            getString(R.string.retry)
                    );
                } else {
                    --currentPage;
                }
            }

        });
    }

    private void setRefreshState(boolean isReset, boolean success) {
        // isReset selects the refresh header, otherwise the load-more footer; success is passed on
        // to the layout.
        if (refreshLayout != null) {
            if (isReset) {
                refreshLayout.finishRefresh(success);
            } else {
                refreshLayout.finishLoadMore(success);
            }
        }
    }

    // 发送界面状态
    private void sendStatusMessage(boolean canManage) {
        // 只有个人主页的 "未发布" 和 "已过期" 两个列表才需要发送状态
        if (("未发布".equals(STATUS_NAMES[tabIndex]) ||
                STATUS_NAMES[tabIndex].equals("已过期")) &&
                messageHandler != null) {
            // The parent receives MSG_EDIT_VISIBLE with a Boolean that says whether edit controls
            // apply. This happens only for the two status tabs named above, and only when a
            // handler was given.
            Message message = messageHandler.obtainMessage();
            message.what = SmallVideoPersonFragment.MSG_EDIT_VISIBLE;
            message.obj = canManage;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * 发送事件
     *
     * @param obj       存放数据的对象
     * @param postEvent 是否需要发送事件
     */
    private void postEvent(Object obj, boolean... postEvent) {
        // The key is listType as a string, for example "0" for the main list, so listeners can
        // tell lists apart; obj is the page data or a message string.
        if (postEvent.length > 0 && postEvent[0]) {
            EventBusHelper.post(new Event(String.valueOf(listType), obj));
        }
    }

    private void showPlaceholder(String message, int iconRes, String buttonText) {

        // Each placeholder uses the list background and shows an action button with the given
        // label.
        showEmptyView(message,
                iconRes,
                R.color.svideo_list_background,
                true,
                buttonText);
    }

    @Override
    protected boolean isLazyEnabled() {
        // Enables BaseFragment's lazy loading, and lazyLoad below then loads page 1 with the
        // loading view.
        return true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        currentPage = 1;
        loadData(true);
    }


    /**
     * 点击列表项
     */
    @Override
    public void onItemClick(int position, View view) {

        // Positions past the end of the list are ignored.
        if (position >= videoList.size()) {
            return;
        }

        SmallVideoModel videoModel = videoList.get(position);

        if (videoModel == null) {
            return;
        }

        selectedPosition = position;

        // On the expired tab, the item opens the FILED page with tag rePublish; the result comes
        // back with REQUEST_CODE_REPUBLISH.
        if (tabIndex < STATUS_NAMES.length && "已过期".equals(STATUS_NAMES[tabIndex])) {
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/FILED")
                    .withInt("video_id", videoModel.getId())
                    .withInt("position", position)
                    .withString("video_url", videoModel.getUrl())
                    .withString("tag", "rePublish")
                    .navigation(getActivity(), SmallVideoUserVideoActivity.REQUEST_CODE_REPUBLISH);

        } else if (videoList.get(position).getStatus() != null && "refund".equals(videoList.get(position).getStatus())) {
            // status 是 refund 则跳转到 FILED 页面并传参ID、位置信息
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/FILED")
                    .withInt("video_id", videoList.get(position).getId())
                    .withInt("position", position)
                    .withString("video_url", videoModel.getUrl())
                    .withString("tag", "refund")
                    .navigation(getActivity(), SmallVideoUserVideoActivity.REQUEST_CODE_REPUBLISH);

        } else {

            // The detail screen gets the bounds of the clicked view for its transition, the list
            // type, the tag field, the start index and the whole list. The cast works because
            // videoList is only ever created as an ArrayList in this class.
            TransitionParam param = com.onzhou.transition.TransitionParamUtils.fromView(view);
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail")
                    .withInt("type", listType)
                    .withInt("tag", tag)
                    .withInt("index", position)
                    .withParcelable("ANIM_PARAM", param)
                    .withParcelableArrayList("videoList", (ArrayList) videoList)
                    .navigation(getActivity());

        }


    }

    @Override
    public boolean onItemLongClick(int position, View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // userVisible follows every change; visible is set here and cleared by loadIfReady after
        // the first load.
        userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            visible = true;
            loadIfReady();
        } else {
            visible = false;
        }

        // Personal lists report that they can be managed only while visible and non-empty.
        if (listType == 1) {
            sendStatusMessage(visible && videoList != null && !videoList.isEmpty());
        }


    }

    private void loadIfReady() {
        // Runs once both triggers have arrived, in either order; the reset keeps a later
        // visibility change from reloading page 1.
        if (viewCreated && visible) {
            currentPage = 1;
            loadData(true);
            viewCreated = false;
            visible = false;
        }
    }

    @Override
    public void onDelete(int position, View view) {
        // The index is captured here and reused after the dialog. The server reply looks the item up again.
        if (videoList == null || position >= videoList.size()) {
            return;
        }

        // The position is handed to the confirm handler; cancel only dismisses the dialog.
        DialogHelper.showChoice(
                activity,
                getString(R.string.svideo_delete_hint),
                getString(R.string.svideo_confirm),
                (dialog, which) -> onDeleteConfirmed(position, dialog, which),
                getString(R.string.svideo_cancel),
                (dialog, which) -> onDeleteCancelled(dialog, which),
                true
        );
    }

    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {

        DialogHelper.dismissCurrent();

        //移除对应item，并在adapter里刷新
        deleteVideo(position);
    }

    /**
     * Static because dismissing needs no fragment state.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        DialogHelper.dismissCurrent();
    }

    private void deleteVideo(int position) {
        //请求服务器 删除数据
        final SmallVideoModel video = videoList.get(position);
        String videoId = String.valueOf(video.getId());
        Call<ResponseModel<BaseBean>> call = HttpRetrofitManager.getInstance().createService(SmallVideoApi.class)
                .deleteVideo(videoId);

        requestCalls.add(call);

        call.enqueue(new ToastResponseCallback<BaseBean>(this) {
            @Override
            protected void showSuccess(@androidx.annotation.NonNull Context context, String msg, BaseBean data) {
                // Removes the item at its current position, looked up by the captured model.
                int index = videoList.indexOf(video);
                if (index < 0) {
                    return;
                }
                videoList.remove(index);
                // A range of length 1 at index, the same as removing a single row.
                adapter.notifyItemRangeRemoved(index, 1);
                // When the last item is deleted, the no-data placeholder is shown.
                if (videoList.size() == 0) {
                    showPlaceholder(
                            getString(R.string.no_data),
                            R.drawable.video_no_data,
                            getString(R.string.fresh));
                }
            }

        });

    }

    @Override
    public void onDestroyView() {
        // Calls are cancelled before super.onDestroyView runs; every stored call was enqueued
        // right after being added, so isExecuted holds for each of them.
        if (!requestCalls.isEmpty()) {
            for (Call call : requestCalls) {
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
            }
            requestCalls.clear();
        }
        super.onDestroyView();
    }

    /**
     * 显示刷新
     */
    public void setRefreshable(boolean flag) {
        // Turning refresh off also turns off load-more and turns on the adapter's edit mode, and
        // turning refresh back on reverses all three.
        refreshLayout.setEnableRefresh(flag);
        refreshLayout.setEnableLoadMore(flag);
        if (adapter != null) {
            adapter.setEditMode(!flag);
        }
    }

    /**
     * 设置全选状态
     */
    public void setFooterShown(boolean flag) {
        if (adapter != null) {
            // Despite the name, this only sets the checked state of every item in the adapter.
            adapter.setAllChecked(flag);
        }
    }

    /**
     * 检查是否为空
     */
    public void checkEmpty() {
        if (adapter != null) {
            // The selection is always cleared; an empty adapter also shows the placeholder and
            // tells the parent there is nothing to manage.
            adapter.clearSelected();

            if (adapter.getItemCount() == 0) {
                showPlaceholder(
                        getString(R.string.no_data),
                        R.drawable.video_no_data,
                        getString(R.string.fresh)
                );
                sendStatusMessage(false);
            }
        }
    }

    /**
     * 手动重新加载
     */
    public void reload() {
        // Same as the first load: page 1 with the loading view.
        currentPage = 1;
        loadData(true);
    }
}
