/*
 * Result screen for one keyword taken from the launch intent. It requests pages of 20 from the
 * server into a vertical RecyclerView with pull-to-refresh and load-more. It shows the total count
 * and, while scrolling, a page guide that fades out 2 seconds after the last scroll. pageNumber
 * tracks the requested page and scrollPage the page shown in the guide; refresh and new searches
 * reset both, load-more advances both, and failures roll both back. Going back reports whether a
 * new search ran, and a like event updates the row the user last opened.
 */
package com.nortatec.app.svideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.event.Event;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.adapter.SearchResultAdapter;
import com.nortatec.app.svideo.bean.SmallVideoSyncNumBean;
import com.nortatec.app.svideo.http.SmallVideoApi;
import com.nortatec.app.svideo.http.model.request.SmallVideoSearchRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListResultModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/svideo/SVideo/searchResult")
public class SmallVideoSearchResultActivity extends SmallVideoSearchHeadActivity
    implements SearchResultAdapter.OnResultClickListener {

    private static final int PAGE_GUIDE_DELAY_MS = 2000;
    /**
     * Kept as one instance so removeCallbacks in showPageGuide can cancel a pending hide.
     */
    private final Runnable hidePageGuideTask = () -> hidePageGuide();
    private RecyclerView resultList;
    private SearchResultAdapter resultAdapter;
    private TextView resultCountView;
    private TextView pageGuideView;
    /**
     * Holds every loaded page in order; page 1 clears it, and the adapter is handed this same list
     * after each change.
     */
    private List<SmallVideoListModel> videoList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Request page number; reaches 0 only when a page-1 request fails.
     */
    private int pageNumber = 1;
    /**
     * Page shown in the page guide, moved by scrolling as well as by refresh, load-more and
     * failures.
     */
    private int scrollPage = 1;
    private int pageSize = 20;
    /**
     * Set from each successful non-empty response and shown as the page guide's total.
     */
    private int totalPage;
    /**
     * Set by doSearch and returned as isRefreshView so the search screen reloads its history.
     */
    private boolean needRefresh;
    /**
     * Chooses whether finishRefreshing stops the refresh or the load-more indicator.
     */
    private boolean isPullRefresh;

    /**
     * Last tapped row, kept so a later like event updates that item.
     */
    private int clickedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The header's onCreate has run by now, so searchEdit exists for initViews to configure.
        super.onCreate(savedInstanceState);
        initViews();
        loadSearchResult(true);
    }

    private void initViews() {
        // Inflated without a parent and then placed in the header's container through
        // onRetryClick.
        View root = LayoutInflater.from(this).inflate(R.layout.activity_search_result, null);
        onRetryClick(root);

        resultList = (RecyclerView) root.findViewById(R.id.rv_search_result);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.srl_search_result);
        resultCountView = (TextView) root.findViewById(R.id.tv_search_result_count);
        pageGuideView = (TextView) root.findViewById(R.id.tv_search_page_guide);

        initData();
        initRefresh();

        // Overrides the empty default so the first request searches this keyword.
        keyword = getIntent().getStringExtra("keyWord");
        if (keyword != null) {
            searchEdit.setHint(keyword);
        }
        searchEdit.setMaxLines(1);
        searchEdit.setEllipsize(TextUtils.TruncateAt.END);
        searchEdit.setOnClickListener(v -> onSearchBoxClick(v));
        // With focus and the key listener removed, the box cannot be edited; a tap goes back to
        // the search screen, carrying the result set in onBackPressed.
        searchEdit.setFocusable(false);
        searchEdit.setKeyListener(null);
    }

    private void onSearchBoxClick(View v) {
        onBackPressed();
    }

    /**
     * Creates the list setup and adapter before the first request, so handleResult always has an
     * adapter.
     */
    private void initData() {
        resultList.requestFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // 1 is LinearLayoutManager's vertical orientation.
        layoutManager.setOrientation(1);
        resultList.setLayoutManager(layoutManager);

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updates only when the list can scroll both ways, so scroll events at the very
                // top or bottom leave the page unchanged.
                if (recyclerView.canScrollVertically(-1)
                    && recyclerView.canScrollVertically(1)) {
                    if (dy < 0) { // 向上滑动
                        // With pageSize 20 and scrollPage 3, the page drops when findFirstVisibleItemPosition() is
                        // below 40 and rises when findLastVisibleItemPosition() is above 60. It moves at most one page per scroll
                        // event.
                        if (layoutManager.findFirstVisibleItemPosition() < (scrollPage - 1) * pageSize) {
                            scrollPage--;
                        }
                        updatePageGuide(scrollPage);
                    } else if (dy > 0) { // 向下滑动
                        if (layoutManager.findLastVisibleItemPosition() > scrollPage * pageSize) {
                            scrollPage++;
                        }
                        updatePageGuide(scrollPage);
                    }
                }
            }
        });


        // Guards against attaching a second adapter if this runs again.
        if (resultAdapter != null) {
            return;
        }

        resultAdapter = new SearchResultAdapter(this);
        resultAdapter.setOnResultClickListener(this);
        resultList.setAdapter(resultAdapter);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(layout -> {
            onRefresh(layout);
        });

        refreshLayout.setOnLoadMoreListener(layout -> {
            onLoadMore(layout);
        });
    }

    /**
     * Resetting to page 1 makes handleResult clear the old results before adding new ones.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        scrollPage = 1;
        isPullRefresh = true;
        loadSearchResult(false);
    }

    /**
     * Both counters advance together and are rolled back if the request fails.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageNumber++;
        scrollPage++;
        isPullRefresh = false;
        loadSearchResult(false);
    }

    /**
     * Builds the request from the current pageNumber, pageSize and keyword. Only the first load
     * and new searches show the full-screen loading view; pull gestures rely on the refresh
     * layout's own indicator.
     */
    private void loadSearchResult(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }

        SmallVideoSearchRequestModel model = new SmallVideoSearchRequestModel();
        model.setCurrPage(pageNumber);
        model.setPageSize(pageSize);
        model.setWords(keyword);

        HttpRetrofitManager.getInstance()
            .createService(SmallVideoApi.class)
            .searchVideos(model)
            .enqueue(new ToastResponseCallback<SmallVideoListResultModel>(this) {
                @Override
                protected void onSuccess(@NonNull Context mContext, String message,
                                         SmallVideoListResultModel data) {
                    // Results are handled on the message handler, so list and view changes happen
                    // on its thread.
                    getMessageHandler().post(() -> handleResult(data));
                }

                private void handleResult(SmallVideoListResultModel data) {
                    hideLoading();
                    // Stops the indicator before any early return, so empty and null results also
                    // end the gesture.
                    finishRefreshing(true);

                    // A null body leaves load-more enabled; an empty list disables it. Both clear
                    // the results only on page 1.
                    if (data == null) {
                        showEmptyState(true);
                        return;
                    }

                    if (data.getList().isEmpty()) {
                        showEmptyState(false);
                        return;
                    }

                    totalPage = data.getTotalPage();

                    // Page 1 re-enables refresh and load-more, which handleLoadFailure may have
                    // turned off after an earlier failure.
                    if (pageNumber == 1) {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setEnableRefresh(true);
                        videoList.clear();
                    }

                    videoList.addAll(data.getList());
                    resultAdapter.setResults(videoList);
                    showResultCount(data.getTotalCount());
                    // A full page of 20 keeps load-more on; a page of 13 shows it was the last and
                    // turns it off.
                    refreshLayout.setEnableLoadMore(data.getList().size() >= pageSize);
                }

                @Override
                protected void showBusinessError(@NonNull Context mContext, int errCode, String message,
                                                 SmallVideoListResultModel data,
                                                 boolean displayTip, boolean displayAlert) {
                    super.showBusinessError(mContext, errCode, message, data, displayTip, displayAlert);
                    getMessageHandler().post(() -> onBusinessFailure());
                }

                private void onBusinessFailure() {
                    // Undoes the request's page step: a failed load-more of page 2 returns to 1,
                    // while a failed page-1 request drops to 0, which handleLoadFailure detects.
                    pageNumber--;
                    scrollPage--;

                    hideLoading();
                    finishRefreshing(false);

                    handleLoadFailure();
                }

                @Override
                protected void showError(@NonNull Context mContext, String message) {
                    super.showError(mContext, message);
                    getMessageHandler().post(() -> onFailure());
                }

                private void onFailure() {
                    pageNumber--;
                    scrollPage--;

                    hideLoading();
                    finishRefreshing(false);

                    handleLoadFailure();
                }
            });

    }

    /**
     * Pages of 0 or below, such as after a failed first load rolled scrollPage back, are not
     * shown.
     */
    private void updatePageGuide(int curPage) {
        if (pageGuideView == null || curPage <= 0) return;
        pageGuideView.setText(getString(R.string.svideo_search_result_page_guide, curPage,
            totalPage));
        showPageGuide(true);
    }

    private void showPageGuide(boolean display) {
        if (pageGuideView == null) return;

        if (display) {
            // The fade-in plays only when the guide was hidden, so continuous scrolling does not
            // restart it.
            if (pageGuideView.getVisibility() == View.GONE) {
                pageGuideView.setVisibility(View.VISIBLE);
                pageGuideView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            }

            // Moves the hide timer on every call, so the guide disappears 2 seconds after the last
            // scroll event.
            getMessageHandler().removeCallbacks(hidePageGuideTask);
            getMessageHandler().postDelayed(hidePageGuideTask, PAGE_GUIDE_DELAY_MS);
        } else {
            pageGuideView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            pageGuideView.setVisibility(View.GONE);
        }
    }

    private void hidePageGuide() {
        showPageGuide(false);
    }

    /**
     * On later pages the already loaded results stay; only a first page clears the list and shows
     * a count of 0.
     */
    private void showEmptyState(boolean hasArrow) {
        if (pageNumber == 1) {
            showResultCount(0);
            videoList.clear();
            resultAdapter.setResults(videoList);
        }
        refreshLayout.setEnableLoadMore(hasArrow);
    }

    /**
     * pageNumber is 0 only after a page-1 request failed and was rolled back. The screen then
     * shows a count of 0 and turns off both gestures until a later page-1 success.
     */
    private void handleLoadFailure() {
        // show failed state
        if (pageNumber == 0) {
            showResultCount(0);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // Only this event key is handled. The bounds check skips the update when the list has
        // since shrunk below the stored position.
        if (event.getKey().equals("EVENT_SV_DETAIL_DOLIKE")) {
            Object data = event.getData();
            if (data instanceof SmallVideoSyncNumBean && resultAdapter != null) {
                SmallVideoSyncNumBean bean = (SmallVideoSyncNumBean) data;
                if (clickedPosition < videoList.size()) {
                    SmallVideoListModel model = videoList.get(clickedPosition);
                    model.setCollect(bean.isCollect());
                    model.getStatisticsInfo().setLikeNum(bean.getObjectNum());
                    resultAdapter.notifyItemChanged(clickedPosition);
                }
            }
        }
    }

    private void showResultCount(int count) {
        resultCountView.setVisibility(View.VISIBLE);
        resultCountView.setText(getString(R.string.svideo_search_result_count, count));
    }

    /**
     * Runs a new search: the parent records it, then paging resets and page 1 loads with the
     * loading view.
     */
    @Override
    protected void doSearch() {
        super.doSearch();
        needRefresh = true;
        pageNumber = 1;
        scrollPage = 1;
        loadSearchResult(true);
    }

    @Override
    public void onBackPressed() {
        // Reuses the launch intent as result data and always sets the refresh result code, so the
        // search screen handles every return from here.
        Intent intent = getIntent();
        intent.putExtra("isRefreshView", needRefresh);
        setResult(RESULT_CODE_SEARCH_REFRESH, intent);
        super.onBackPressed();
    }

    private void finishRefreshing(boolean success) {
        if (refreshLayout != null) {
            // isPullRefresh starts false and only onRefresh and onLoadMore set it, so the first
            // load and new searches stop whichever indicator the last gesture used.
            if (isPullRefresh) {
                refreshLayout.finishRefresh(success);
            } else {
                refreshLayout.finishLoadMore(success);
            }
        }
    }

    @Override
    public void onResultClick(SmallVideoListModel result, int position) {
        clickedPosition = position;
        // Stores the position before checking the item, so the like event targets this row. Only
        // items with a positive id open the detail screen; others show a toast.
        if (result != null && result.getId() > 0) {
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail")
                .withString("vId", String.valueOf(result.getId()))
                .navigation(mContext);
        } else {
            ToastUtil.showShort(mContext, "视频不存在");
        }
    }
}
