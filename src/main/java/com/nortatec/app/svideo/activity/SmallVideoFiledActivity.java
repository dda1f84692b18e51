package com.nortatec.app.svideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.RequestBodies;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.http.SmallVideoApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 已过期/已退款视频的重新发布：确认后以原视频 id 和地址重新提交（smallVideo/add）。
 * 结果：重新发布成功为 RESULT_OK，未发布（取消、返回）为
 * {@link SmallVideoUserVideoActivity#RESULT_CODE_REPUBLISH_CANCEL}。
 */
@Route(path = "/svideo/SVideo/FILED")
public class SmallVideoFiledActivity extends BaseActivity {

    private int videoId;
    private String videoUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_filed;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(SmallVideoUserVideoActivity.RESULT_CODE_REPUBLISH_CANCEL);
        videoId = getIntent().getIntExtra("video_id", 0);
        videoUrl = getIntent().getStringExtra("video_url");
        boolean refund = "refund".equals(getIntent().getStringExtra("tag"));
        setTitle(R.string.svideo_filed_title);
        ((TextView) findViewById(R.id.tv_sv_filed_hint)).setText(
                refund ? R.string.svideo_filed_refund_hint : R.string.svideo_filed_expired_hint);
        findViewById(R.id.btn_sv_filed_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_sv_filed_confirm).setOnClickListener(v -> republish());
    }

    private void republish() {
        Map<String, Object> headers = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            headers.put("uid", UserManager.getInstance().getUserInfo().getUid());
        }
        Map<String, Object> param = new HashMap<>();
        param.put("id", videoId);
        param.put("url", videoUrl);
        showLoading();
        HttpRetrofitManager.getInstance().createService(SmallVideoApi.class)
                .addVideo(headers, RequestBodies.toJsonBody(param))
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String message, Object obj) {
                        runOnUiThread(() -> {
                            hideLoading();
                            setResult(RESULT_OK);
                            finish();
                        });
                    }

                    @Override
                    protected void showError(@NonNull Context context, String message) {
                        super.showError(context, message);
                        runOnUiThread(() -> hideLoading());
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String message, Object obj, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, message, obj, displayTip, displayAlert);
                        runOnUiThread(() -> hideLoading());
                    }
                });
    }
}
