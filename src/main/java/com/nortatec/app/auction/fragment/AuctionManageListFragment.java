/*
 * Shows one status tab of the shop's own auction listings as a paged list of ten rows per page,
 * with pull-to-refresh and load-more. The tab index from the arguments picks the status value,
 * pageIndex tracks the last requested page, and productList holds every row shown and is handed
 * whole to the adapter after each load. Row actions open the detail or edit routes, and delete
 * asks for confirmation, calls the server, then removes the row locally. A registered listener
 * gets the item whenever a row is opened for editing.
 */
package com.nortatec.app.auction.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.auction.R;
import com.nortatec.app.auction.adapter.ProductAdapter;
import com.nortatec.app.auction.api.AuctionApi;
import com.nortatec.app.auction.constant.AuctionConstants;
import com.nortatec.app.auction.entity.AuctionProductInfo;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/auction/AuctionManage/List")
public class AuctionManageListFragment extends BaseFragment implements ProductAdapter.ProductClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ProductAdapter adapter;
    /**
     * pageIndex is 1-based and each page holds ten rows; tabIndex indexes STATUS_TABS.
     */
    private int pageIndex, tabIndex;
    /**
     * Replaced by the response list on page 1 and appended to on later pages; positions from
     * adapter callbacks index into it.
     */
    private List<AuctionProductInfo.ResultBean> productList = new ArrayList<>();
    /**
     * Receives the item when a row is opened for editing or re-submitting.
     */
    private OnProductRemovedListener listener;

    /**
     * The tab index goes into the arguments and is read back in setupList.
     */
    public static AuctionManageListFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        AuctionManageListFragment fragment = new AuctionManageListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_auction_list;
    }

    public void setOnProductRemovedListener(OnProductRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.srl_ac_list);
        setupList();

        pageIndex = 1;
        loadData(true);
    }

    /**
     * The page is reset and the tab index reread on each call, but the adapter, layout manager and
     * row spacing are attached only while no adapter exists yet.
     */
    private void setupList() {
        pageIndex = 1;

        if (getArguments() != null) {
            tabIndex = getArguments().getInt("index");
        }

        if (adapter == null) {
            adapter = new ProductAdapter();
            adapter.setListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

            final int margin = DimenUtils.dp2px(getContext(), 10);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Only the bottom offset is set, giving a 10 dp gap under each row.
                    outRect.set(0, 0, 0, margin);
                }
            });
        }

        refreshLayout.setDragRate(0.4f);
        refreshLayout.setOnRefreshListener(layout -> AuctionManageListFragment.this.onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
    }

    /**
     * Refresh restarts from page 1 without the blocking loading view.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request; the error handlers step it back so the next
        // load-more asks for the same page again.
        pageIndex++;
        loadData(false);
    }

    /**
     * Removes by equality and pushes the whole list back to the adapter; ignored before the
     * adapter exists.
     */
    public void removeProduct(AuctionProductInfo.ResultBean product) {
        if (product != null && adapter != null && productList != null) {
            productList.remove(product);
            adapter.setProducts(productList);
        }
    }

    /**
     * Acts only once the view has been set up, restarting from page 1 with the loading view.
     */
    public void reload() {
        if (refreshLayout != null && adapter != null) {
            pageIndex = 1;
            loadData(true);
        }
    }

    /**
     * force is true for the first load, reload and lazy load and shows the loading view; refresh
     * and load-more pass false.
     */
    private void loadData(boolean force) {
        if (force) showLoading();

        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        Map<String, String> params = new HashMap(16);
        params.put(AuctionConstants.STATUS, AuctionConstants.STATUS_TABS[tabIndex]);
        // Without a logged-in user an empty user id is sent.
        params.put("user_id", userInfo != null ? userInfo.getUid() : "");
        params.put("limit", "10");
        // The offset follows from the page, e.g. page 3 gives (3 - 1) * 10 = 20.
        params.put("offset", String.valueOf((pageIndex - 1) * 10));
        params.put("user_type", "shop");
        HttpRetrofitManager.getInstance().createService(AuctionApi.class).getMyAuction(params)
                .enqueue(new ToastResponseCallback<AuctionProductInfo>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context mContext, String resultMsg, AuctionProductInfo response) {
                        // pageIndex as it stands when the response arrives decides whether the
                        // refresh or the load-more indicator is finished.
                        AuctionManageListFragment.this.finishLoading(pageIndex == 1, true);
                        AuctionManageListFragment.this.hideLoading();
                        // A non-empty page replaces the list on page 1 and is appended otherwise;
                        // an empty page shows the no-data placeholder with a refresh button only
                        // on page 1, so an empty load-more leaves the current rows in place.
                        if (response.getResult() != null && response.getResult().size() > 0) {
                            AuctionManageListFragment.this.showContent();
                            if (pageIndex > 1) {
                                productList.addAll(response.getResult());
                            } else {
                                productList = response.getResult();
                            }
                            adapter.setProducts(productList);
                        } else {
                            if (pageIndex == 1) {
                                showPlaceholder(getString(R.string.no_data), com.nortatec.app.commonapp.R.drawable.blank_footprint, getString(R.string.fresh));
                            }
                        }
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int resultCode, String resultMsg, AuctionProductInfo response, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, resultCode, resultMsg, response, displayTip, displayAlert);

                        // A failed first page shows the retry placeholder, while a failed later
                        // page rolls pageIndex back by one.
                        AuctionManageListFragment.this.finishLoading(pageIndex == 1, false);
                        AuctionManageListFragment.this.hideLoading();
                        if (pageIndex == 1) {
                            showPlaceholder(getString(R.string.error_data), com.nortatec.app.commonapp.R.drawable.blank_signal, getString(R.string.retry));
                        } else {
                            pageIndex--;
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context mContext, String resultMsg) {
                        super.showError(mContext, resultMsg);
                        // Same handling as the business-error path: close the indicator, hide
                        // loading, then placeholder or page rollback.
                        AuctionManageListFragment.this.finishLoading(pageIndex == 1, false);
                        AuctionManageListFragment.this.hideLoading();
                        if (pageIndex == 1) {
                            showPlaceholder(getString(R.string.error_data), com.nortatec.app.commonapp.R.drawable.blank_signal, getString(R.string.retry));
                        } else {
                            pageIndex--;
                        }
                    }
                });
    }

    /**
     * Closes the refresh indicator for page 1 or the load-more indicator otherwise, passing the
     * success flag; does nothing before the view is bound.
     */
    private void finishLoading(boolean refresh, boolean success) {
        if (refreshLayout != null) {
            if (refresh) {
                refreshLayout.finishRefresh(success);
            } else {
                refreshLayout.finishLoadMore(success);
            }
        }
    }

    /**
     * The placeholder always shows its action button with the given title.
     */
    private void showPlaceholder(String placeholder, int icon, String buttonTitle) {
        showEmptyView(placeholder, icon, true, buttonTitle);
    }
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        // Loads the current pageIndex again with the loading view.
        loadData(true);
    }

    /**
     * The item is captured when the request starts and looked up again on success, so the row
     * removed is that item even if the list changed meanwhile; if it is no longer there nothing
     * happens.
     */
    private void deleteItem(final int position) {
        Map<String, Object> params = new HashMap<>(16);
        final AuctionProductInfo.ResultBean item = productList.get(position);
        params.put(AuctionConstants.AUCTION_ID, String.valueOf(item.getAuction_id()));
        HttpRetrofitManager.getInstance().createService(AuctionApi.class).deleteAuction(params)
                .enqueue(new ToastResponseCallback<BaseBean>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String resultMsg, BaseBean response) {
                        int index = productList.indexOf(item);
                        if (index < 0) {
                            return;
                        }
                        productList.remove(index);
                        adapter.notifyItemRemoved(index);
                        // Every remaining row is marked changed so all of them are bound again
                        // after the shift in positions.
                        adapter.notifyItemRangeChanged(0,adapter.getItemCount());
                    }
                });
    }


    @Override
    public void onProductClick(View view, int position) {
        // Opens the detail route only for a row in range with a positive auction id; otherwise
        // shows an error toast.
        if (position < productList.size() && productList.get(position) != null && productList.get(position).getAuction_id() > 0) {
            RouteUtils.createPostcardFromUrl("/auction/Auction/Detail").withString("auctionId",String.valueOf(productList.get(position).getAuction_id())).navigation(getContext());
        } else {
            ToastUtil.showShort(context, "拍品有误");
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // The position is checked against both bounds before the confirmation dialog is shown.
        if (adapter != null && productList != null && position >= 0 && position < productList.size()) {
            showDeleteConfirm(position);
        }
    }

    @Override
    public void onEditClick(View view, int position) {
        // The listener gets the item before navigation; the edit screen receives both the id as a
        // string and the whole item as a serializable extra.
        if (productList != null && position < productList.size() && productList.get(position) != null) {
            if (listener != null) {
                listener.onRemoved(productList.get(position));
            }
            int auctionId = productList.get(position).getAuction_id();
            RouteUtils.createPostcardFromUrl("/auction/AuctionManage/EditProduct").withString(AuctionConstants.AUCTION_ID, String.valueOf(auctionId))
                    .withSerializable(AuctionConstants.AUCTION_INFO, productList.get(position)).navigation(getContext());
        }
    }

    @Override
    public void onAgainClick(View view, int position) {
            // Re-submitting goes through the same edit flow, listener call included.
            onEditClick(view,position);
     }


    /**
     * Confirm dismisses the current dialog and deletes the row at this position; cancel only
     * dismisses.
     */
    private void showDeleteConfirm(final int position) {
        DialogHelper.showChoice(getContext(), "确定要删除吗", "确定", (dialog, which) -> confirmDelete(position, dialog, which), "取消", (dialog, which) -> cancelDelete(dialog, which),true);
    }

    private void confirmDelete(int position, DialogInterface dialog, int which) {
        DialogHelper.dismissCurrent();
        deleteItem(position);
    }

    private static void cancelDelete(DialogInterface dialog, int which) {
        DialogHelper.dismissCurrent();
    }

    public interface OnProductRemovedListener {
        void onRemoved(AuctionProductInfo.ResultBean product);
    }
}
