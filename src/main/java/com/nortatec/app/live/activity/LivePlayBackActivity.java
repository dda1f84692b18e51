/*
 * Plays back a recorded live session full screen from a LiveDetailModel passed in the launching
 * Intent, and shows the host's avatar, name, viewer count and a follow button over the video.
 * onCreate runs initViews, then loadLiveDetail, then initPlayer. The player step reads liveDetail,
 * so it must come after the load. The follow state lives in liveDetail and liveFocusTv and is
 * updated by markFocused, which both the room info dialog and the follow request reach. onResume
 * and onPause pass foreground state to the playback controller, and onDestroy releases the player
 * if one was created.
 */
package com.nortatec.app.live.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dueeeke.videoplayer.player.VideoView;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.live.LiveConstants;
import com.nortatec.app.live.R2;
import com.nortatec.app.live.adapter.controller.LivePlaybackVideoController;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.LiveDetailModel;
import com.nortatec.app.live.bean.LiveMemberModel;
import com.nortatec.app.live.bean.LiveRoomModel;
import com.nortatec.app.live.fragment.LiveRoomInfoDialog;

/**
 * Callers must put the detail model under LiveConstants.liveDataKey, or the screen shows no info
 * and no player.
 */
@Route(path = "/live/Live/Back")
public class LivePlayBackActivity extends BaseActivity {


    @BindView(R2.id.ll_top_info)
    View liveTopPanel;
    @BindView(R2.id.iv_close)
    View liveCloseView;
    @BindView(R2.id.iv_live_detail_avator)
    ImageView liveAvatarIv;
    @BindView(R2.id.tv_live_detail_title)
    TextView liveTitleTv;
    @BindView(R2.id.tv_live_detail_menbers)
    TextView liveMemberNumbersTv;
    @BindView(R2.id.ll_live_detail_vp_main_top_info_focus)
    TextView liveFocusTv;
    /**
     * Created only in initPlayer, so it stays null when the launch carried no live info; the
     * lifecycle callbacks check for that.
     */
    private LivePlaybackVideoController playbackController;
    private LiveDetailModel liveDetail;
    private VideoView videoView;

    @Override
    protected int getLayoutId() {
        return com.nortatec.app.live.R.layout.activity_live_play_back;
    }


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar() //透明状态栏
                .init();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the system status bar for this window, on top of the transparent bar set in
        // initImmersionBar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        loadLiveDetail();
        initPlayer();
    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playbackController != null) {
            // Tells the controller the screen is in the foreground; onPause clears the same flag.
            playbackController.setActivityResumed(true);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (playbackController != null) {
            playbackController.setActivityResumed(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    private void initViews() {
        // On notched screens the top panel is pushed down by the status bar height so it clears
        // the cutout; for example a 16 px margin and an 80 px bar give 96 px.
        if (ImmersionBar.hasNotchScreen(this)) {
            int statusHeight = ImmersionBar.getStatusBarHeight(this);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) liveTopPanel.getLayoutParams();
            lp.topMargin += statusHeight;
        }

        // Each view is looked up by id here rather than through the bound fields, and the handlers
        // below ignore the view they receive.
        findViewById(com.nortatec.app.live.R.id.iv_close).setOnClickListener((OnViewClickListener) this::closeActivity);
        findViewById(com.nortatec.app.live.R.id.ll_live_detail_vp_main_top_info).setOnClickListener((OnViewClickListener) this::showLiveRoomInfo);
        findViewById(com.nortatec.app.live.R.id.ll_live_detail_vp_main_top_info_focus).setOnClickListener((OnViewClickListener) this::onFocusClick);
        findViewById(com.nortatec.app.live.R.id.iv_service).setOnClickListener((OnViewClickListener) this::onRetryClick);
    }

    private void closeActivity(View view) {
        finish();
    }

    private void showLiveRoomInfo(View view) {
        // Nothing to show until the detail has loaded, so taps on a launch without data do
        // nothing.
        if (liveDetail == null || liveDetail.getLiveInfo() == null) {
            return;
        }
        LiveRoomInfoDialog dialogFragment = LiveRoomInfoDialog.newInstance(liveDetail.getLiveInfo());
        // Following from inside the dialog updates this screen through markFocused, keeping the
        // top bar's follow button in step.
        dialogFragment.setFocusListener(this::markFocused);
        dialogFragment.show(getSupportFragmentManager(), "LiveRoomInfoDialog");
    }

    private void onFocusClick(View view) {
        focusLiveMember();
    }

    private void onRetryClick(View view) {
        // Falls back to an empty account id when the detail, live info or server info is missing,
        // so the message session screen still opens.
        String accid = "";
        if (liveDetail != null && liveDetail.getLiveInfo() != null && liveDetail.getLiveInfo().getServerInfo() != null) {
            accid = liveDetail.getLiveInfo().getServerInfo().getXmppUsername();
        }
        RouteUtils.createPostcardFromUrl("/message/Session/Detail")
                .withString("accid", accid)
                .withString("EXTRA_SCENE", "live_playback")
                .navigation(this);
    }

    private void initPlayer() {
        // Without live info there is no record path to play, so neither player nor controller is
        // set up.
        if (liveDetail == null || liveDetail.getLiveInfo() == null) {
            return;
        }
        videoView = findViewById(com.nortatec.app.live.R.id.video_player);
        playbackController = new LivePlaybackVideoController(this);
        videoView.setUrl(liveDetail.getLiveInfo().getRecordPath());
        videoView.setVideoController(playbackController);
        videoView.setScreenScale(5);
    }

    private void loadLiveDetail() {
        // A missing extra leaves liveDetail null, and initPlayer then also returns early.
        liveDetail = (LiveDetailModel) getIntent().getSerializableExtra(LiveConstants.liveDataKey);
        if (liveDetail == null || liveDetail.getLiveInfo() == null) {
            return;
        }
        bindLiveInfo(liveDetail.getLiveInfo());
    }

    private void bindLiveInfo(@NonNull LiveRoomModel liveInfo) {
        // The avatar is loaded as a bitmap with a gray placeholder, skipping the memory cache and
        // keeping only the final resource on disk.
        ImageLoader2.with(this)
                .asBitmap().load(liveInfo.getLiveMember().getAvatar())
                .placeholder(new ColorDrawable(ContextCompat.getColor(this, com.nortatec.app.live.R.color.background_gray)))
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(liveAvatarIv);
        liveTitleTv.setText(liveInfo.getLiveMember().getUserName());
        // The viewer total is turned into a string and put into the live_watch_number format; for
        // example 120 fills that template with "120".
        liveMemberNumbersTv.setText(getString(com.nortatec.app.live.R.string.live_watch_number, String.valueOf(liveInfo.getTotalPeople())));

        // An isFocus of 1 hides the follow button; any other value shows it.
        liveFocusTv.setVisibility(liveInfo.getIsFocus() == 1 ? View.GONE : View.VISIBLE);
        ThemeViews.setBackgroundTint(liveFocusTv, com.nortatec.app.live.R.color.intensify);
    }

    /**
     * Assumes liveDetail and its live info are present, which both callers check before getting
     * here. The local focus count grows by one, for example 41 becomes 42, without asking the
     * server again.
     */
    private void markFocused() {
        liveDetail.getLiveInfo().setIsFocus(1);
        liveFocusTv.setVisibility(View.GONE);
        LiveMemberModel liveMember = liveDetail.getLiveInfo().getLiveMember();
        liveMember.setFocusNumber(liveMember.getFocusNumber() + 1);
    }

    private void focusLiveMember() {
        if (liveDetail == null || liveDetail.getLiveInfo() == null) {
            return;
        }
        // The host's member id, as a string, is the id sent to the follow endpoint.
        String followId = String.valueOf(liveDetail.getLiveInfo().getLiveMemberId());
        HttpRetrofitManager.getInstance().createService(LiveApi.class)
                .focusLive(followId, 1)
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, Object response) {
                        // Shows the server's message when it has one, else the local success text,
                        // then updates the local follow state.
                        ToastUtil.showShort(LivePlayBackActivity.this.context,
                                TextUtils.isEmpty(msg) ? getString(com.nortatec.app.live.R.string.live_focus_success) : msg);
                        markFocused();
                    }
                });
    }
}
