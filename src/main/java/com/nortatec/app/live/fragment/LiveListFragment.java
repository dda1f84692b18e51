/*
 * Builds a pull-to-refresh list of live rooms, where tapping a room opens the room detail route
 * with that room's id. initViews finds the views, shows the loading view in place of the refresh
 * layout, and attaches an adapter backed by the rooms list. Refresh and load-more both call
 * loadData, with true and false respectively, and onViewCreated starts with a refreshing call.
 */
package com.nortatec.app.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.live.LiveConstants;
import com.nortatec.app.live.R;
import com.nortatec.app.live.adapter.LiveRoomAdapter;
import com.nortatec.app.live.bean.LiveRoomModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表fragment
 */
@Deprecated
public class LiveListFragment extends BaseFragment {

  ListView listView;
  SmartRefreshLayout refreshLayout;

  private LiveRoomAdapter adapter;
  private List<LiveRoomModel> rooms = new ArrayList<>();

  private int page = 1;

  View loadingView;

  public static LiveListFragment newInstance() {
    LiveListFragment fragment = new LiveListFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.frage_live_list;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
    loadData(true);
  }

  private void initViews() {
    if (getView() == null) {
      return;
    }
    listView = getView().findViewById(R.id.lv_frag_live_list);
    refreshLayout = getView().findViewById(R.id.refreshLayout);
    loadingView = getView().findViewById(R.id.layout_loading);
    // Starts in the loading state, with the loading view shown and the refresh layout hidden.
    showLoading(true);

    this.adapter = new LiveRoomAdapter(getActivity(), rooms, R.layout.item_live_list_listview);
    this.listView.setAdapter(adapter);
    listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view,
        position, id));

    refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
    refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));

  }

  private void onItemClick(AdapterView parent, View view, int position, long id) {
    // The position indexes rooms directly; this matches because the adapter is built on this same
    // list and no header views are added here.
    LiveRoomModel model = rooms.get(position);
    RouteUtils.createPostcardFromUrl("/live/Live/Detail")
        .withString(LiveConstants.liveIdKey, String.valueOf(model.getId()))
        .navigation(getContext());
  }

  private void onRefresh(RefreshLayout layout) {
    // The refresh indicator is set to close after 500 ms, whatever happens to the load.
    layout.finishRefresh(500);
    loadData(true);
  }

  private void onLoadMore(RefreshLayout layout) {
    // The load-more indicator is likewise set to close after 500 ms, independent of loadData.
    layout.finishLoadMore(500);
    loadData(false);
  }

  private void showLoading(boolean show) {
    // The two views swap visibility, so exactly one of them is showing.
    loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
  }

  public void loadData(boolean isRefresh) {
  }

}
