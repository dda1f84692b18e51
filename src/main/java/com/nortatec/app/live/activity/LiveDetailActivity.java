/*
 * On create, clears any stream still held by LivePipManager, attaches its shared VideoView with a
 * new controller to the screen's container and starts the room's RTMP pull URL. It also records
 * this activity, the detail and the start time so the floating window can reopen the room.
 * LiveDetailFragment reports room events back through LiveDetailListener, and the activity updates
 * the model and player in response. Back and destroy decide between floating the stream and
 * releasing it.
 */
package com.nortatec.app.live.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.manager.LivePreferenceManager;
import com.nortatec.app.floatwindow.PermissionHelper;
import com.nortatec.app.live.LiveConstants;
import com.nortatec.app.live.R;
import com.nortatec.app.live.bean.LiveDetailModel;
import com.nortatec.app.live.bean.LiveMemberModel;
import com.nortatec.app.live.bean.LivePullAddressModel;
import com.nortatec.app.live.fragment.LiveDetailFragment;
import com.nortatec.app.live.fragment.LiveRoomInfoDialog;
import com.nortatec.app.live.pip.LivePipManager;
import com.nortatec.app.live.pip.LiveStandardController;

/**
 * Live room screen: plays the room's stream in the shared LivePipManager video view and shows
 * LiveDetailFragment above it. Reads a LiveDetailModel under LiveConstants.liveDataKey. Leaving
 * with the float setting on and the overlay permission granted moves the stream to the floating
 * window.
 */
@Route(path = "/live/Live/Detail")
public class LiveDetailActivity extends BaseActivity implements LiveDetailFragment.LiveDetailListener {

    /**
     * Read once from the intent; onFocusSucceeded updates it in place.
     */
    private LiveDetailModel liveDetail;
    /**
     * Null when onCreate finished early, which is why back and destroy check it before touching
     * the player.
     */
    private LiveStandardController controller;
    private LiveDetailFragment detailFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_detail;
    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveDetail = (LiveDetailModel) getIntent().getSerializableExtra(LiveConstants.liveDataKey);
        // Without a detail or its room info there is nothing to play, so the screen closes before
        // any player setup.
        if (liveDetail == null || liveDetail.getLiveInfo() == null) {
            finish();
            return;
        }
        initPlayer();

        detailFragment = LiveDetailFragment.newInstance(liveDetail);
        detailFragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, detailFragment)
                .commit();
    }

    private void initPlayer() {
        LivePipManager pipManager = LivePipManager.getInstance();
        // A stream still floating from an earlier room is brought back and replaced.
        pipManager.restorePage();
        // Called before the view gets a new controller and URL for this room.
        pipManager.release();

        VideoView videoView = pipManager.getVideoView();
        controller = new LiveStandardController(this);
        videoView.setVideoController(controller);
        FrameLayout container = findViewById(R.id.video_container);
        container.addView(videoView);
        // May be an empty string when the room has no pull address.
        videoView.setUrl(getPullUrl());
        videoView.start();

        // The floating window reopens this screen with the same extra.
        pipManager.setActivityClass(LiveDetailActivity.class);
        pipManager.setExtraKey(LiveConstants.liveDataKey);
        pipManager.setDetail(liveDetail);
        // Records when playback began on this screen.
        pipManager.setStartTime(System.currentTimeMillis());
    }

    private String getPullUrl() {
        LivePullAddressModel address = liveDetail.getLiveInfo().getPullAdrress();
        // A missing address or a missing OG entry both yield an empty URL.
        if (address == null || address.OG == null) {
            return "";
        }
        return address.OG.RTMP;
    }

    @Override
    public void onBackPressed() {
        // The controller may hold the first back press to ask for the overlay permission.
        if (controller != null && controller.onBackPressed()) {
            return;
        }
        // Floats only when the player has not failed, the live float setting is on and the overlay
        // permission is held; otherwise onDestroy releases the stream.
        if (controller != null && !controller.isFailed()
                && LivePreferenceManager.getInstance().isLiveEnabled()
                && PermissionHelper.hasPermission(this)) {
            LivePipManager.getInstance().enterFloat();
        }
        // Runs in every case, so the screen finishes whether or not the stream floats.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Does nothing while floating; otherwise stops the stream with the screen.
        if (controller != null) {
            LivePipManager.getInstance().release();
        }
    }

    @Override
    public void onLiveExisted() {
    }

    @Override
    public void onLiveStarted() {
    }

    @Override
    public void onLiveEnded() {
        // Stops the stream when the room ends while the screen stays open.
        LivePipManager.getInstance().release();
    }

    @Override
    public void onFocusSucceeded() {
        // Marks the room as followed in the local model and raises the follower count by one, then
        // tells the fragment.
        liveDetail.getLiveInfo().setIsFocus(1);
        LiveMemberModel liveMember = liveDetail.getLiveInfo().getLiveMember();
        if (liveMember != null) {
            liveMember.setFocusNumber(liveMember.getFocusNumber() + 1);
        }
        detailFragment.sendFocusMessage();
    }

    @Override
    public void onInfoClicked() {
        LiveRoomInfoDialog dialog = LiveRoomInfoDialog.newInstance(liveDetail.getLiveInfo());
        // A follow made in the dialog runs the same update as one reported by the fragment.
        dialog.setFocusListener(this::onFocusSucceeded);
        dialog.show(getSupportFragmentManager(), "LiveRoomInfoDialog");
    }

    @Override
    public void onAnchorUpdated() {
        // Forwards anchor changes to the fragment's web content.
        detailFragment.sendLiveDetailToWeb();
    }
}
