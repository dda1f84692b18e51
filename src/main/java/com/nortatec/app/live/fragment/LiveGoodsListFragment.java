/*
 * Presents a live room's goods as a paged list inside a dialog pinned to the bottom of the screen.
 * newInstance stores the room and server ids as arguments and onCreate reads them back.
 * onViewCreated wires the list and the refresh and load-more callbacks, then requests page 1.
 * loadGoods is the only path to the server: a refresh resets the page counter and clears the
 * adapter, a load-more advances the counter and appends, and a failed load-more rolls the counter
 * back. Tapping an item whose sale flag is 0 asks a routed goods handler for a URL and navigates
 * there, and the orders button opens a web page.
 */
package com.nortatec.app.live.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nortatec.app.arouter.RouteInfo;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.arouter.provider.ARouterGoodsProvider;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.live.R;
import com.nortatec.app.live.adapter.LiveGoodAdapter;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.LiveGoodModel;
import com.nortatec.app.live.bean.LiveProductModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间商品列表
 */
public class LiveGoodsListFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreate, so both must use the same strings.
     */
    private static final String LIVE_ID = "liveId";
    private static final String SERVER_ID = "serverId";

    private String liveId;
    private String serverId;

    private LiveGoodAdapter adapter;
    /**
     * Handed to LiveGoodAdapter when it is built; loads change the shown rows only through the
     * adapter's clearData and addData calls.
     */
    private List<LiveGoodModel> goods = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    /**
     * One-based number of the latest page requested. loadGoods sets it to 1 on refresh and adds 1
     * for load-more, and a failed load-more steps it back.
     */
    private int page = 1;

    /**
     * Same as show, under the name the live room calls.
     */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public static LiveGoodsListFragment newInstance(String liveId, String serverId) {
        LiveGoodsListFragment fragment = new LiveGoodsListFragment();
        Bundle args = new Bundle();
        args.putString(LIVE_ID, liveId);
        args.putString(SERVER_ID, serverId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing or null values fall back to "", so these fields stay null only when no
            // arguments bundle was set.
            liveId = getArguments().getString(LIVE_ID, "");
            serverId = getArguments().getString(SERVER_ID, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // A title-bar feature must be requested before the dialog's content view is attached,
            // which is why this happens while the view is being created.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.layout_live_goods_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The first load runs as a refresh, so page becomes 1 and the adapter is cleared when the
        // result arrives.
        loadGoods(true);
    }

    private void initViews() {
        if (getView() == null) {
            return;
        }
        this.refreshLayout = getView().findViewById(R.id.refresh_layout);
        ListView listView = getView().findViewById(R.id.list_view);
        getView().findViewById(R.id.btn_orders).setOnClickListener(v -> openOrders(v));

        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));

        adapter = new LiveGoodAdapter(getActivity(), goods, R.layout.layout_live_goods_list_item);
        listView.setAdapter(adapter);

        View emptyView = getView().findViewById(R.id.ll_empty);
        TextView emptyTextView = emptyView.findViewById(R.id.tv_empty);
        emptyTextView.setText(R.string.no_data);
        ImageView emptyImageView = emptyView.findViewById(R.id.iv_empty);
        emptyImageView.setImageResource(R.drawable.blank_footprint);
        // With an empty view attached, the ListView hides the list and shows ll_empty whenever the
        // adapter has no items, for example after a refresh returns nothing.
        listView.setEmptyView(emptyView);

        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    private void openOrders(View view) {
        String url = WebRoutes.buildHtmlUrl("/orders");
        RouteUtils.createPostcardFromUrl("/common/WebView")
                .withString("EXTRA_DATA_URL", url)
                .navigation(getActivity());
    }

    private void onRefresh(RefreshLayout layout) {
        loadGoods(true);
    }

    private void onLoadMore(RefreshLayout layout) {
        loadGoods(false);
    }

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        // The item is taken from the adapter rather than the goods field, and anything that is not
        // a LiveGoodModel is ignored.
        Object obj = parent.getAdapter().getItem(position);
        if (!(obj instanceof LiveGoodModel)) {
            return;
        }
        LiveGoodModel model = (LiveGoodModel) obj;
        // Only items whose isSale value is 0 go on; any other value makes the tap do nothing.
        if (model.getIsSale() != 0) {
            return;
        }

        // The product is built from the tapped item and given this dialog's serverId; handleGoods
        // receives its goods sn.
        LiveProductModel product = LiveProductModel.instance(model);
        product.setServerAccid(serverId);

        handleGoods(product.getGoodsSn());
    }

    private void loadGoods(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page += 1;
        }
        // Records which page this call asked for, so the callbacks can tell whether a later
        // request has since changed page.
        final int requestPage = page;
        HttpRetrofitManager.getInstance()
                .createService(LiveApi.class)
                .getLiveGoodsPage(liveId, page).enqueue(new ToastResponseCallback<List<LiveGoodModel>>(this) {

            @Override
            protected void showSuccess(@NonNull Context context, String message, List<LiveGoodModel> list) {
                // The indicator is closed before the adapter is touched, and on refresh the old
                // rows are dropped first so a refresh never mixes pages.
                finishLoading(isRefresh, true);
                if (isRefresh) {
                    adapter.clearData();
                }
                // A null or empty page still notifies the adapter, so after a refresh has cleared
                // the data the empty view appears.
                if (list == null || list.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addData(list);
                }
            }

            @Override
            protected void showBusinessError(@NonNull Context context, int code, String message, List<LiveGoodModel> list, boolean displayTip, boolean displayAlert) {
                super.showBusinessError(context, code, message, list, displayTip, displayAlert);
                // Only a load-more that is still the latest request is rolled back. Example: page
                // goes from 2 to 3 and request 3 fails, so page returns to 2 and the next
                // load-more asks for 3 again. If another load-more has already moved page to 4,
                // the rollback is skipped.
                if (!isRefresh && page == requestPage) {
                    page = requestPage - 1;
                }
                finishLoading(isRefresh, false);
            }

            @Override
            protected void showError(@NonNull Context context, String message) {
                super.showError(context, message);
                if (!isRefresh && page == requestPage) {
                    page = requestPage - 1;
                }
                finishLoading(isRefresh, false);
            }
        });
    }

    private void handleGoods(String goodsSn) {
        // The goods handler is found by route path; when navigation returns null, the tap ends
        // here.
        ARouterGoodsProvider provider = (ARouterGoodsProvider) RouteUtils.createPostcardFromUrl("/home/Goods/Provider/Handle").navigation();
        if (provider == null) {
            return;
        }
        provider.queryGoods("2", goodsSn, new ARouterGoodsProvider.GoodsCallback()  {
            @Override
            public void onSuccess(String url) {
                // An empty URL means there is nothing to open, so the tap ends without feedback.
                if (!TextUtils.isEmpty(url)) {
                    RouteInfo info = RouteParser.getInstance().parseRoute(url);
                    RouteUtils.navigate(getContext(), info);
                }
            }

            @Override
            public void onFailure(String msg) {
                // The message comes from the provider and is shown as a short toast.
                ToastUtil.showShort(getContext(), msg);
            }
        });
    }

    private void finishLoading(boolean isRefresh, boolean success) {
        // Ends whichever indicator the request started: the refresh indicator for refreshes, the
        // load-more indicator otherwise, passing the outcome so the layout can show it.
        if (refreshLayout != null) {
            if (isRefresh) {
                refreshLayout.finishRefresh(success);
            } else {
                refreshLayout.finishLoadMore(success);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styling needs the dialog's window; without one the default window settings stay in
        // place.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // A transparent background lets the layout's own drawing show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams param = window.getAttributes();
        // Anchors the dialog to the bottom edge at full width and content height, and uses
        // SlideAnimation for entering and leaving.
        param.gravity = Gravity.BOTTOM;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.windowAnimations = R.style.SlideAnimation;
        window.setAttributes(param);
    }
}
