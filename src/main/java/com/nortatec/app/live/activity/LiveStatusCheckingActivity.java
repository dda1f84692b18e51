/*
 * Shows a loading animation and fetches the room with LiveApi.getLiveDetail. From the returned
 * status it routes to the live, preview or playback screen, passing the detail under
 * LiveConstants.liveDataKey. Each response path, whether success, error or business error, calls
 * finish.
 */
package com.nortatec.app.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseDialogActivity;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.live.LiveConstants;
import com.nortatec.app.live.R;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.LiveDetailModel;

/**
 * Entry that routes onward and never stays open. Rooms opened by Uri land here (see
 * LivePathReplaceProvider); the room is loaded by LiveConstants.liveIdKey and opened by its status:
 * 3 live, 2 preview, 0 playback.
 */
@Route(path = "/live/Live/Status/Checking")
public class LiveStatusCheckingActivity extends BaseDialogActivity {
    private String liveId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog layout stays up while the request runs.
        setContentView(R.layout.dialog_loading);
        liveId = getIntent().getStringExtra(LiveConstants.liveIdKey);
        // An empty id closes the screen without sending a request.
        if (TextUtils.isEmpty(liveId)) {
            finish();
            return;
        }
        LottieAnimationView animationView = findViewById(R.id.lottie_animation_view);
        // The animation is looked up by name through LottieAnimations.
        LottieAnimations.setAnimation(animationView, "news_video_loading1");
        animationView.playAnimation();

        loadLiveDetail();
    }

    private void loadLiveDetail() {
        HttpRetrofitManager.getInstance()
                .createService(LiveApi.class)
                .getLiveDetail(liveId)
                .enqueue(new ToastResponseCallback<LiveDetailModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String message, LiveDetailModel response) {
                        // A null body or missing room info opens nothing; the screen still closes.
                        if (response != null && response.getLiveInfo() != null) {
                            openLive(response);
                        }
                        // The screen finishes on every outcome.
                        finish();
                    }

                    @Override
                    protected void showError(@NonNull Context context, String message) {
                        // Errors show the callback's message, then close the screen.
                        ToastUtil.showShort(LiveStatusCheckingActivity.this, message);
                        finish();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String message, LiveDetailModel response, boolean displayTip, boolean displayAlert) {
                        // Business errors show the server's message the same way.
                        ToastUtil.showShort(LiveStatusCheckingActivity.this, message);
                        finish();
                    }
                });
    }

    /**
     * Paths are built from strings, which the path replacement leaves alone, so this page is not
     * opened again.
     */
    private void openLive(LiveDetailModel detail) {
        String path;
        // Any other status, e.g. 1, returns without navigating, so the screen closes with nothing
        // opened.
        switch (detail.getLiveInfo().getStatus()) {
            case 3:
                path = "/live/Live/Detail";
                break;
            case 2:
                path = "/live/Live/Preview";
                break;
            case 0:
                path = "/live/Live/Back";
                break;
            default:
                return;
        }
        // The detail travels as a Serializable under liveDataKey, which LiveDetailActivity reads
        // in onCreate.
        RouteUtils.createPostcard(path)
                .withSerializable(LiveConstants.liveDataKey, detail)
                .navigation(this);
    }
}
