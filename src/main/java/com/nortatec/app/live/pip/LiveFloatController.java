/*
 * Controls the player while it sits in the floating window: a tap returns to the live room, the
 * close button ends floating mode and releases playback, and a sound button switches mute through
 * LivePipManager. setPlayState drives the loading bar and the error or ended status views, each
 * with a retry action on the shared video view. setPlayerState shows or hides the controls. The
 * soundEnabled flag and the button icon are kept in step by showSoundIcon, showMuteIcon, mute and
 * unmute, and show redraws the icon from the flag.
 */
package com.nortatec.app.live.pip;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.live.R;
import com.nortatec.app.live.bean.LiveDetailModel;

public class LiveFloatController extends BaseVideoController {

    private ImageView soundButton;
    private ProgressBar loadingBar;
    /**
     * True after mute or showSoundIcon, false after unmute or showMuteIcon; toggleSound reads it
     * to pick the opposite action.
     */
    private boolean soundEnabled;

    public LiveFloatController(@NonNull Context context) {
        super(context);
    }

    public LiveFloatController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFloatController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_float_window;
    }

    /**
     * Views are looked up only after super.initView(). The loading bar starts hidden until setPlayState
     * shows it.
     */
    @Override
    protected void initView() {
        super.initView();
        // Both the whole controller and the status overlay return to the live room, so a tap
        // anywhere on the float opens the page.
        setOnClickListener((OnViewClickListener) this::onFloatClick);
        mStatusView.setOnClickListener((OnViewClickListener) this::onOverlayClick);
        mControllerView.findViewById(R.id.btn_close).setOnClickListener(LiveFloatController::onCloseClick);
        soundButton = mControllerView.findViewById(R.id.btn_sound);
        soundButton.setOnClickListener(this::onSoundClick);
        loadingBar = mControllerView.findViewById(R.id.progress_loading);
        loadingBar.setVisibility(GONE);
    }

    private void onFloatClick(View view) {
        returnToLiveRoom();
    }

    private void onOverlayClick(View view) {
        returnToLiveRoom();
    }

    private static void onCloseClick(View view) {
        // restorePage must run first: release returns early while the manager is still floating,
        // so this order is what lets playback actually stop.
        LivePipManager.getInstance().restorePage();
        LivePipManager.getInstance().release();
    }

    private void onSoundClick(View view) {
        toggleSound();
    }

    private void returnToLiveRoom() {
        Class activityClass = LivePipManager.getInstance().getActivityClass();
        String extraKey = LivePipManager.getInstance().getExtraKey();
        LiveDetailModel detailModel = LivePipManager.getInstance().getDetail();
        if (activityClass != null) {
            Intent intent = new Intent(getContext(), activityClass);
            // The detail is attached only under a configured key; without an activity class the
            // tap does nothing.
            if (extraKey != null) {
                intent.putExtra(extraKey, detailModel);
            }
            // NEW_TASK is required because this view's context is the application context that
            // LivePipManager builds it with, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    private void toggleSound() {
        // Example: after mute() the flag is true, so the next tap calls unmute, which clears the
        // flag and shows the mute drawable.
        if (soundEnabled) {
            unmute();
        } else {
            mute();
        }
    }

    public void showSoundIcon() {
        soundButton.setImageResource(R.drawable.live_float_window_sound);
        soundEnabled = true;
    }

    public void showMuteIcon() {
        soundButton.setImageResource(R.drawable.live_float_window_mute);
        soundEnabled = false;
    }

    public void mute() {
        LivePipManager.getInstance().mute();
        soundButton.setImageResource(R.drawable.live_float_window_sound);
        soundEnabled = true;
    }

    public void unmute() {
        LivePipManager.getInstance().unmute();
        soundButton.setImageResource(R.drawable.live_float_window_mute);
        soundEnabled = false;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            // States 1 and 6 are the only ones that show the loading bar; play states not listed
            // leave it unchanged.
            case 0:
            case 2:
            case 3:
            case 4:
            case 7:
                loadingBar.setVisibility(GONE);
                break;
            case 5:
                loadingBar.setVisibility(GONE);
                showEndedState();
                break;
            case -1:
                loadingBar.setVisibility(GONE);
                showLoadError();
                break;
            case 1:
            case 6:
                loadingBar.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        switch (playerState) {
            case 10:
                // Player state 10 hides the controls and 12 shows them; LivePipManager sends these
                // when leaving and entering floating mode.
                hide();
                break;
            case 12:
                show();
                break;
        }
    }

    @Override
    public void show() {
        mShowing = true;
        soundButton.setImageResource(soundEnabled ? R.drawable.live_float_window_sound : R.drawable.live_float_window_mute);
    }

    @Override
    public void hide() {
        mShowing = false;
    }

    private void showLoadError() {
        mStatusView.setMessage("拉取直播失败");
        mStatusView.setButtonTextAndAction(getContext().getString(R.string.dkplayer_retry), this::onRetryClick);
    }

    private void onRetryClick(View view) {
        hideStatusView();
        // Release then start reopens the stream from scratch on the shared view.
        LivePipManager.getInstance().getVideoView().release();
        LivePipManager.getInstance().getVideoView().start();
    }

    private void showEndedState() {
        // Removing the status view and re-adding it at index 0 places it beneath the controller's
        // other children.
        removeView(mStatusView);
        mStatusView.setMessage("直播断开");
        mStatusView.setButtonTextAndAction(getContext().getString(R.string.dkplayer_retry), this::onEndedRetryClick);
        addView(mStatusView, 0);
    }

    private void onEndedRetryClick(View view) {
        hideStatusView();
        LivePipManager.getInstance().getVideoView().replay(false);
    }
}
