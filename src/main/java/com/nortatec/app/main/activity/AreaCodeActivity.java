/*
 * Shows a list of regions with their calling codes fetched from the server, highlights the code
 * the caller passed in, and returns the tapped code as the activity result. onCreate reads the
 * incoming code, binds an adapter over the shared areaCodeList, then enqueues the request. The
 * callback refills that same list in place and notifies the adapter. Every failure path hides the
 * loading view and shows the empty view. onDestroy cancels a request that is still pending.
 */
package com.nortatec.app.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.common.adapter.CommonAdapter;
import com.nortatec.app.common.adapter.ViewHolder;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.main.R;
import com.nortatec.app.main.R2;
import com.nortatec.app.main.api.AppApi;
import com.nortatec.app.main.bean.AreaCodeModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 国际地区电话
 */
@Route(path = "/main/Area/Choice")
public class AreaCodeActivity extends BaseActivity {
    @BindView(R2.id.list_view)
    ListView listView;
    @BindView(R2.id.area_close_iv)
    ImageView closeIv;

    private AreaCodeAdapter adapter = null;
    /**
     * The adapter receives this list when it is created, and the callback clears and refills it in
     * place rather than replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<AreaCodeModel> areaCodeList = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the request if the screen closes before the response arrives.
     */
    private Call<ResponseModel<List<AreaCodeModel>>> areaCodeCall = null;

    /**
     * The same key is read as a String from the launching intent but written back as an int in the
     * result, so each side must read it with the matching type.
     */
    public static final String EXTRA_DATA_AREA_CODE = "EXTRA_DATA_AREA_CODE";

    // 当前选中的区号
    private String selectedCode = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the slide animation on entry; finish() plays it again on exit.
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        // 更新标题
        setTitle(R.string.select_county_area);
        // May be null when the caller passes nothing; then no row is highlighted. The adapter
        // compares it with the "+"-prefixed display text, so "+86" highlights the row whose code
        // is "86", while "86" highlights nothing.
        selectedCode = getIntent().getStringExtra(EXTRA_DATA_AREA_CODE);
        // The adapter must exist before loadAreaCodes runs, because the success callback calls
        // methods on it.
        initListView();
        loadAreaCodes();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_code;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @OnItemClick(R2.id.list_view)
    void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions map straight to adapter items because no header views are added.
        AreaCodeModel areaCodeModel = adapter.getItem(position);
        Intent intent = new Intent();
        // The result carries getCode() as an int, without the "+" added for display.
        intent.putExtra(EXTRA_DATA_AREA_CODE, Integer.parseInt(areaCodeModel.getCode()));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R2.id.area_close_iv)
    void onClickClose() {
        finish();
    }

    private void initListView() {
        adapter = new AreaCodeAdapter(this, areaCodeList, R.layout.layout_area_code_list_item);
        listView.setAdapter(adapter);
    }

    private void loadAreaCodes() {
        // Every callback branch below calls hideLoading, so the indicator shown here is always
        // dismissed.
        showLoading();
        areaCodeCall = HttpRetrofitManager.getInstance()
                .createService(AppApi.class)
                .getRegions();
        areaCodeCall.enqueue(new ToastResponseCallback<List<AreaCodeModel>>(this) {
            @Override
            protected void onSuccess(@NonNull Context context, String requestCode, List<AreaCodeModel> list) {
                AreaCodeActivity.this.hideLoading();
                // A null or empty result shows the empty view and leaves any existing rows
                // untouched.
                if (list == null || list.isEmpty()) {
                    AreaCodeActivity.this.showEmptyView();
                } else {
                    areaCodeList.clear();
                    areaCodeList.addAll(list);
                    // The selected code is set before notifying, so the first drawing pass already
                    // highlights the matching row.
                    adapter.setSelectedCode(selectedCode);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void showError(@NonNull Context context, String error) {
                // Both error paths end the same way as an empty result: loading is hidden and the
                // empty view is shown.
                super.showError(context, error);
                AreaCodeActivity.this.hideLoading();
                AreaCodeActivity.this.showEmptyView();
            }

            @Override
            protected void showBusinessError(@NonNull Context context,
                              int code, String msg, List<AreaCodeModel> o,
                              boolean displayTip, boolean displayAlert) {
                super.showBusinessError(context, code, msg, o, displayTip, displayAlert);
                AreaCodeActivity.this.hideLoading();
                AreaCodeActivity.this.showEmptyView();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the slide animation applies both to a row tap and to the
        // close button.
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Abandons an unfinished request once the screen is destroyed; the isCanceled check avoids
        // cancelling twice.
        if (areaCodeCall != null && !areaCodeCall.isCanceled()) {
            areaCodeCall.cancel();
        }
    }

    /**
     * Renders each region row and highlights the one whose display text equals selectedCode.
     */
    private static class AreaCodeAdapter extends CommonAdapter<AreaCodeModel> {
        private String selectedCode = null;
        private Context context = null;

        private AreaCodeAdapter(Context context, List<AreaCodeModel> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
            selectedCode = null;
        }

        public void setSelectedCode(String code) {
            this.selectedCode = code;
        }

        @Override
        public void convert(ViewHolder holder, AreaCodeModel data, int position) {
            holder.setText(R.id.tv_country, data.getRegion());
            // Parsing through Integer.valueOf drops leading zeros, so the code "086" is shown as
            // "+86"; a non-numeric code throws.
            String areaCode = StringUtils2.concat("+", Integer.valueOf(data.getCode()));
            holder.setText(R.id.tv_area_code, areaCode);
            RelativeLayout areaItem = (RelativeLayout) holder.getConvertView().findViewById(R.id.area_item);

            // The highlight compares the "+"-prefixed text, not the raw code, so selectedCode must
            // include the plus sign to match.
            if (areaCode.equals(selectedCode)) {
                areaItem.setBackgroundColor(context.getResources().getColor(R.color.area_selected_lolor));
            } else {
                areaItem.setBackgroundColor(context.getResources().getColor(R.color.translucent));
            }
        }
    }
}
