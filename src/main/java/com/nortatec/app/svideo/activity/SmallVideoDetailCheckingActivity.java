/*
 * Resolves a video before opening its detail, inside a dialog-style activity. If the intent
 * carries "videoList", all extras are forwarded unchanged to the /svideo/SVideo/Detail route and
 * this activity closes. Otherwise it needs "vId", shows a Lottie loading dialog and fetches the
 * video through SmallVideoApi.getVideoInfo. On success it opens /svideo/SVideo/DetailSingle with
 * the original extras plus the fetched model as "videoData". Every outcome of the request finishes
 * this activity, and errors are shown as toasts.
 */
package com.nortatec.app.svideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseDialogActivity;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.http.SmallVideoApi;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;

import java.util.ArrayList;

@Route(path = "/svideo/SVideo/Status/Checking")
public class SmallVideoDetailCheckingActivity extends BaseDialogActivity {
    private String videoId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<SmallVideoModel> videoList = getIntent().getParcelableArrayListExtra("videoList");
        if (videoList != null){
            // All extras, such as index, type and tag, are passed through so the detail screen
            // reads the same keys.
            RouteUtils.createPostcard("/svideo/SVideo/Detail")
                    .with(getIntent().getExtras())
                    .navigation(this);
            finish();
        }else {
            setContentView(R.layout.dialog_loading);
            videoId = getIntent().getStringExtra("vId");
            // A missing id closes immediately without a message or a request.
            if(TextUtils.isEmpty(videoId)){
                finish();
                return;
            }
            // The loading views are looked up only after setContentView above, and the animation
            // plays until a callback finishes the activity.
            showLoading();

            loadVideoDetail();
        }
    }

    private void showLoading(){
        ((TextView) findViewById(R.id.text)).setText(R.string.svideo_loading_text);
        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.lottie_animation_view);
        LottieAnimations.setAnimation(animationView, "news_video_loading1");
        animationView.playAnimation();
    }

    /**加载视频详情*/
    private void loadVideoDetail() {
        HttpRetrofitManager.getInstance()
                .createService(SmallVideoApi.class)
                .getVideoInfo(videoId)
                .enqueue(new ToastResponseCallback<SmallVideoModel>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String message, SmallVideoModel response) {
                        // A null body closes the dialog without opening anything.
                        if(response != null){
                            openDetail(response);
                        }
                        finish();
                    }

                    @Override
                    protected void showError(@NonNull Context context, String message) {
                        ToastUtil.showShort(SmallVideoDetailCheckingActivity.this, message);
                        finish();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String message, SmallVideoModel response, boolean displayTip, boolean displayAlert) {
                        // A business error is treated like a transport error: toast the message
                        // and close.
                        ToastUtil.showShort(SmallVideoDetailCheckingActivity.this, message);
                        finish();
                    }
                });
    }

    private void openDetail(SmallVideoModel response) {
        if(response == null){
            return;
        }
        // SmallVideoDetailActivity finishes itself unless "videoData" is present, so the fetched
        // model is added under that key.
        RouteUtils.createPostcard("/svideo/SVideo/DetailSingle")
                .with(getIntent().getExtras())
                .withParcelable("videoData", response)
                .navigation(this);
    }
}
