/*
 * Lists customer service agents grouped by platform in an expandable list and opens the chat
 * screen for an online agent. onCreate binds the adapter to the shared platforms list before
 * requesting the platforms. The response replaces the list contents and expands every group. A
 * child click forwards this screen's own data and scene extras to the chat route, adding the
 * agent's account to data when data lacks one.
 */
package com.nortatec.app.message.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.message.R;
import com.nortatec.app.message.adapter.CustomerServiceExpandableAdapter;
import com.nortatec.app.message.bean.CustomerServiceModel;
import com.nortatec.app.message.bean.CustomerServicePlatformModel;
import com.nortatec.app.message.service.CustomerServiceApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @desc 客服列表界面
 */
@Route(path = "/message/Sever/List")
public class CustomerServiceListActivity extends BaseActivity {

    @BindView(R.id.expandable_list_view)
    ExpandableListView exListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_cus_service_list);

        initListView();
        loadPlatforms();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service_list;
    }

    /**
     * Shared with the adapter by reference. loadPlatforms changes it in place and then notifies
     * the adapter.
     */
    private List<CustomerServicePlatformModel> platforms = new ArrayList<>();

    private CustomerServiceExpandableAdapter adapter;

    private void initListView() {
        adapter = new CustomerServiceExpandableAdapter(this, platforms);
        exListView.setAdapter(adapter);
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CustomerServiceModel model = adapter.getCustomerService(groupPosition, childPosition);
                if (model == null) {
                    return false;
                }
                // Only agents whose online value is 1 can be opened. Others show a toast, and the
                // click is not consumed.
                if (model.getOnline() != 1) {
                    ToastUtil.showShort(CustomerServiceListActivity.this, "该客服已离线，请联系其他客服");
                    return false;
                }

                // The data and scene extras this screen received are passed on unchanged, apart
                // from the accid added below.
                String data = getIntent().getStringExtra(DATA_EXTRA_KEY);
                String scene = getIntent().getStringExtra(SCENE_EXTRA_KEY);

                try {
                    JSONObject jsonObject = JsonUtils.parseJSONObject(data);

                    // The chat screen takes its account from the data JSON whenever data is
                    // present, so accid is added there. An accid already in data is kept and wins
                    // over the clicked agent.
                    if (jsonObject != null && TextUtils.isEmpty(jsonObject.optString(ACCID_KEY, ""))){
                        jsonObject.put(ACCID_KEY, model.getEaseAcountUser());
                        data = jsonObject.toString();
                    }

                } catch (Exception ignored) {
                }

                // The default scene makes the chat screen report traffic even when this list was
                // opened without a scene.
                if (TextUtils.isEmpty(scene)){
                    scene = DEFAULT_SCENE;
                }

                RouteUtils
                        .createPostcardFromUrl("/message/Session/Detail")
                        .withString(ACCID_KEY, model.getEaseAcountUser())
                        .withString(DATA_EXTRA_KEY, data)
                        .withString(SCENE_EXTRA_KEY, scene)
                        .navigation(context);
                return true;
            }
        });
    }

    private void loadPlatforms() {
        CustomerServiceApi customerServiceApi = HttpRetrofitManager.getInstance().createService(CustomerServiceApi.class);
        customerServiceApi.getServicePlatforms().enqueue(new ToastResponseCallback<List<CustomerServicePlatformModel>>(this) {

            @Override
            protected void onSuccess(@NonNull Context context, String successMsg, List<CustomerServicePlatformModel> data) {
                // Because the list is cleared before adding, a null body leaves it empty.
                platforms.clear();
                if (data != null) {
                    platforms.addAll(data);
                }

                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    exListView.expandGroup(i);
                }
            }
        });
    }

    /**
     * Same extra keys the chat screen reads.
     */
    private static final String SCENE_EXTRA_KEY = "EXTRA_SCENE";

    private static final String DEFAULT_SCENE = "service_list";

    private static final String DATA_EXTRA_KEY = "EXTRA_DATA";

    private static final String ACCID_KEY = "accid";

}
