/*
 * Overlay for a live-room list video. It hides itself when the player reports state 3, shows in
 * every other state except 1, and mutes the player at state 1.
 */
package com.nortatec.app.live.adapter.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.nortatec.app.live.R;

/**
 * 功能描述：列表类型（直播中）视频控制控件
 */
public class LivingCoverController extends BaseVideoController {

    private ImageView coverImage;

    public LivingCoverController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_type_living_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        coverImage = findViewById(R.id.iv_cover);
    }

    /**
     * Null until initView has run.
     */
    public ImageView getImageCover() {
        return coverImage;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            case 3:
                setVisibility(View.GONE);
                break;
            case 1:
                // State 1 only mutes; the overlay's visibility is left as it was.
                muteVideo();
                break;
            default:
                setVisibility(View.VISIBLE);
                break;
        }
    }

    public void muteVideo() {
        // Does nothing until a media player is attached.
        if (mMediaPlayer != null) {
            mMediaPlayer.setMute(true);
        }
    }
}
