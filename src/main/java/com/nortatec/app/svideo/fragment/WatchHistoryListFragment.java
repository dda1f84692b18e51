/*
 * Shows the user's watch-history videos as a paged list with pull-to-refresh. onViewCreated sets
 * up the list and loads page 1 behind a loading view. Pull-down resets to page 1 and pull-up asks
 * for the next page, and both go through requestHistory. Responses are posted to the content view
 * and merged into historyList; the adapter shows that list, and its size is reported with the tag
 * to a host that implements OnHistoryCountListener. The gesture handlers and result handlers share
 * currentPage and refreshing to decide whether to replace or append, and which indicator to stop.
 */
package com.nortatec.app.svideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.R2;
import com.nortatec.app.svideo.adapter.WatchHistoryAdapter;
import com.nortatec.app.svideo.http.SmallVideoApi;
import com.nortatec.app.svideo.http.model.request.SmallVideoWatchHistoryRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListResultModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryListFragment extends BaseFragment implements WatchHistoryAdapter.OnItemClickListener {

    @BindView(R2.id.srl_watch_history)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R2.id.rv_watch_history)
    RecyclerView mRecycleView;
    /**
     * Read from the arguments and passed back with every count, so a host with several lists can
     * tell them apart. It stays null when there are no arguments.
     */
    private String tag;
    /**
     * True after a pull-down refresh. finishRefreshLoad uses it to choose between stopping the
     * refresh header and stopping the load-more footer. The first load leaves it false.
     */
    private boolean refreshing;
    /**
     * One-based page number sent with each request. Page 1 means historyList is replaced rather
     * than appended to.
     */
    private int currentPage = 1;
    /**
     * Also the threshold for a full page: a response with fewer items than this turns paging off.
     */
    private int pageSize = 20;
    private WatchHistoryAdapter adapter;
    private OnHistoryCountListener listener;
    /**
     * Accumulates every loaded page, and the same list instance is handed to the adapter each
     * time.
     */
    private List<SmallVideoListModel> historyList = new ArrayList<>();

    public static WatchHistoryListFragment newInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        WatchHistoryListFragment fragment = new WatchHistoryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watch_history;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        requestHistory(true);
    }

    private void initView() {
        // The host is whatever getCallbackHost returns. If it does not implement the interface,
        // counts are not reported.
        if (getCallbackHost() instanceof OnHistoryCountListener) {
            listener = (OnHistoryCountListener) getCallbackHost();
        }
        if (getArguments() != null) {
            tag = getArguments().getString("tag", "");
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        currentPage = 1;
        mSmartRefreshLayout.setDragRate(0.4f);
        // The casts name the listener type each method reference implements.
        mSmartRefreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        mSmartRefreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onLoadMore);
        // The adapter is created once per fragment instance, and the fragment itself receives item
        // clicks.
        if (adapter == null) {
            adapter = new WatchHistoryAdapter(mContext);
            adapter.setOnItemClickListener(this);
            mRecycleView.setAdapter(adapter);
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        // Resets to the first page so that handleResult clears historyList before adding the fresh
        // results.
        currentPage = 1;
        refreshing = true;
        requestHistory(false);
    }

    /**
     * 上拉加载更多
     */
    private void onLoadMore(RefreshLayout refreshlayout) {
        // The page is bumped before the request. If it fails, showHistoryLoadError steps it back.
        currentPage++;
        // Marks the request as a load-more, so its completion stops the footer indicator.
        refreshing = false;
        requestHistory(false);
    }

    private void requestHistory(boolean createAnim) {
        // Only the initial load shows the loading view; gesture-driven loads rely on the refresh
        // layout's own indicator.
        if (createAnim) {
            showLoading();
        }
        SmallVideoWatchHistoryRequestModel model = new SmallVideoWatchHistoryRequestModel();
        model.setCurrPage(currentPage);
        model.setPageSize(pageSize);
        HttpRetrofitManager.getInstance().createService(SmallVideoApi.class)
                .getWatchHistory(model)
                .enqueue(new ToastResponseCallback<SmallVideoListResultModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, SmallVideoListResultModel responseBodyModel) {
                        // The result is handled in a Runnable posted to the content view, so the
                        // list and view updates run on the UI thread's message queue.
                        getContentView().post(() -> handleResult(responseBodyModel));
                    }

                    private void handleResult(SmallVideoListResultModel responseBodyModel) {
                        hideLoading();
                        finishRefreshLoad(true);
                        // For example, with pageSize 20 a page of 20 items keeps load-more on,
                        // while a page of 13 items turns it off as the last page.
                        if (responseBodyModel != null && !responseBodyModel.getList().isEmpty()) {
                            if (currentPage == 1) {
                                historyList.clear();
                            }
                            historyList.addAll(responseBodyModel.getList());
                            adapter.setItems(historyList);
                            if (listener != null) {
                                listener.onCountChanged(historyList.size(), tag);
                            }
                            mSmartRefreshLayout.setEnableLoadMore(responseBodyModel.getList().size() >= pageSize);
                        } else {
                            // An empty first page clears the list, reports zero and shows the
                            // empty view. An empty later page keeps what is already shown.
                            if (currentPage == 1) {
                                historyList.clear();
                                adapter.setItems(historyList);
                                if (listener != null) {
                                    listener.onCountChanged(0, tag);
                                }
                                showEmptyView(getString(R.string.svideo_no_record), R.drawable.video_no_data);
                            }
                            // An empty list turns load-more off, while a null body leaves it on.
                            mSmartRefreshLayout.setEnableLoadMore(responseBodyModel == null);
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context, String msg) {
                        super.showError(context, msg);
                        postLoadError();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, SmallVideoListResultModel responseBodyModel, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, responseBodyModel, displayTip, displayAlert);
                        postLoadError();
                    }
                });
    }

    private void postLoadError() {
        // Failures are posted the same way as successes, so error handling also runs on the
        // content view's queue.
        getContentView().post(() -> showHistoryLoadError());
    }

    private void showHistoryLoadError() {
        hideLoading();
        finishRefreshLoad(false);
        // A failed first page shows the error view. A failed later page only undoes the increment:
        // if loading page 3 fails, currentPage returns to 2, so the next pull asks for page 3
        // again.
        if (currentPage == 1) {
            showErrorView(getString(R.string.error_data));
        } else {
            currentPage--;
        }
    }

    /**
     * Lets a host blank the list and show the empty view. It neither reports a count nor resets
     * currentPage or load-more.
     */
    public void showEmpty() {
        historyList.clear();
        adapter.setItems(historyList);
        showEmptyView(getString(R.string.svideo_no_record), R.drawable.video_no_data);
    }

    private void finishRefreshLoad(boolean success) {
        // The null check skips the call once the view has been unbound.
        if (mSmartRefreshLayout != null) {
            if (refreshing) {
                mSmartRefreshLayout.finishRefresh(success);
            } else {
                mSmartRefreshLayout.finishLoadMore(success);
            }
        }
    }

    @Override
    public void onItemClick(SmallVideoListModel data, int position) {
        // Only a positive id is routed, passed to the detail screen as the string extra vId. A
        // null item or an id of 0 or less shows a short toast instead.
        if (data != null && data.getId() > 0) {
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail")
                    .withString("vId", String.valueOf(data.getId()))
                    .navigation(mContext);
        } else {
            ToastUtil.showShort(mContext, "视频不存在");
        }
    }

    /**
     * Implemented by the host to receive the total number of loaded items after each result,
     * together with the fragment's tag.
     */
    public interface OnHistoryCountListener {
        void onCountChanged(int count, String tag);
    }

}
