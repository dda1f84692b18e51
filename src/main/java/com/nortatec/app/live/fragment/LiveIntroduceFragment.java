/*
 * Hosts a web page that introduces a live room and links it to native code through a
 * CareAnchorBridge. newInstance serializes the room detail into the arguments and onCreate
 * restores it. The detail reaches the page as JSON both when the bridge is created and whenever
 * the page asks for a response. When the page asks to follow the anchor, followLiveMember posts a
 * follow request and, on success, tells the listener set through setFocusListener. A close icon
 * above the web content sends a back press to the activity.
 */
package com.nortatec.app.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.live.R;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.LiveDetailModel;
import com.nortatec.app.live.webview.CareAnchorBridge;

public class LiveIntroduceFragment extends BaseFragment implements WebBridge.ResponseListener, WebViewFragment.BridgeProvider, CareAnchorBridge.CareAnchorListener{

    private static final String LIVE_INFO_KEY = "EXTRAS_LIVE_INFO";

    private LiveDetailModel liveDetail;
    private OnFocusSuccessListener focusListener;
    private WebViewFragment webFragment;
    /**
     * Created lazily by getBridge and then kept, so the listeners are registered once and
     * onGetResponse reaches the same bridge.
     */
    private CareAnchorBridge introducePresenter;

    public static LiveIntroduceFragment newInstance(LiveDetailModel liveDetail) {
        LiveIntroduceFragment fragment = new LiveIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIVE_INFO_KEY, liveDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFocusListener(OnFocusSuccessListener listener) {
        this.focusListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveDetail = (LiveDetailModel) getArguments().getSerializable(LIVE_INFO_KEY);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frage_live_detail_item_vp_introduce;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
    }

    private void initWebView() {
        if (getView() == null) {
            return;
        }
        ImageView btnClose = getView().findViewById(R.id.iv_close);
        // Raising the icon in drawing order keeps it above its siblings, so the web content does
        // not cover it.
        btnClose.bringToFront();
        btnClose.setOnClickListener(v -> onCloseClick(v));
        String htmlUrl = WebRoutes.buildHtmlUrl("/lives/introduce");
        // The web fragment is reused when the view is recreated, so the same instance is added
        // again instead of a new page and bridge provider being built.
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(htmlUrl);
            webFragment.setBridgeProvider(this);
        }
        addFragment(R.id.panel_web, webFragment, WebViewFragment.class.getSimpleName());

    }



    private void onCloseClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * 获取直播间详情 json
     */
    private String getLiveDetailJson(){
        return JsonUtils.toJson(liveDetail);
    }

    @Override
    public WebBridge getBridge() {
        if (introducePresenter == null) {
            // The JSON given here is taken when the bridge is first created; later sends come from
            // onGetResponse.
            introducePresenter = new CareAnchorBridge(activity, getLiveDetailJson());
            introducePresenter.setResponseListener((WebBridge.ResponseListener) this);
            introducePresenter.setCareAnchorListener((CareAnchorBridge.CareAnchorListener) this);
        }
        return introducePresenter;
    }

    @Override
    public void onGetResponse() {
        if(introducePresenter!= null){
            // liveDetail is serialized again on every call rather than reusing the JSON from
            // bridge creation; nothing is sent until getBridge has run.
            introducePresenter.sendResponse(getLiveDetailJson());
        }
    }

    @Override
    public void onCareAnchor() {
        followLiveMember();
    }

    /**
     * Public entry point for the host to push the detail JSON to the page again, the same as
     * onGetResponse.
     */
    public void reloadData() {
        onGetResponse();
    }

    private void followLiveMember() {
        // Following needs the anchor's member id from the room info; without the detail or the
        // info, no request is made and no progress is shown.
        if (liveDetail == null) {
            return;
        }
        if (liveDetail.getLiveInfo() == null) {
            return;
        }
        showProgress();
        String liveMemberId = String.valueOf(liveDetail.getLiveInfo().getLiveMemberId());
        HttpRetrofitManager.getInstance().createService(LiveApi.class).focusLive(liveMemberId, 1).enqueue(new ToastResponseCallback<Object>(this) {
            @Override
            protected void showSuccess(@NonNull Context context, String message, Object data) {

                // Uses the server's message, or the local success string when that message is null
                // or empty.
                ToastUtil.showShort(context, TextUtils.isEmpty(message) ? getString(R.string.live_focus_success) : message);
                hideProgress();
                if (focusListener != null) {
                    focusListener.onFocusSuccess();
                }
            }

            @Override
            protected void showError(@NonNull Context context, String message) {
                super.showError(context, message);
                // The base callback shows the error first, then the progress shown before the
                // request is hidden.
                hideProgress();
            }

            @Override
            protected void showBusinessError(@NonNull Context context, int code, String message, Object data, boolean displayTip, boolean displayAlert) {
                super.showBusinessError(context, code, message, data, displayTip, displayAlert);
                // This failure path also hides the progress shown before the request, after the
                // base callback has reported the error.
                hideProgress();
            }
        });
    }

    public interface OnFocusSuccessListener {
        void onFocusSuccess();
    }
}
