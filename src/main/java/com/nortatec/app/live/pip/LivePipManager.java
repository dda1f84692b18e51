/*
 * Owns the one shared video view, float controller and float window, all built from the
 * application context, and moves the video view between the page and the floating window.
 * enterFloat detaches the view, swaps in the float controller and shows the window; restorePage
 * hides the window and detaches the view again, and the floating flag stops either from running
 * twice. While floating, pauseVideo, resumeVideo and release do nothing, so calls from a page's
 * lifecycle leave floating playback running. It also keeps the source type, activity class, extra
 * key, detail and start time that the float controller uses to reopen the live room.
 */
package com.nortatec.app.live.pip;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.live.bean.LiveDetailModel;

/**
 * 画中画管理
 */

public class LivePipManager {

    private LiveVideoView videoView;
    private LiveFloatController floatController;
    private FloatWindow floatWindow;
    private static LivePipManager instance;
    private boolean floating;
    private int sourceType = -1;
    private Class activityClass;
    private LiveDetailModel detail;
    private String extraKey;
    private long startTime;

    private LivePipManager() {
        videoView = new LiveVideoView(BaseApplication.getInstance());
        floatController = new LiveFloatController(BaseApplication.getInstance());
        floatWindow = new FloatWindow(BaseApplication.getInstance());
        videoView.setScreenScale(5);
    }

    /**
     * Double-checked locking creates the instance on first use; the constructor builds all three
     * views at once.
     */
    public static LivePipManager getInstance() {
        if (instance == null) {
            synchronized (LivePipManager.class) {
                if (instance == null) {
                    instance = new LivePipManager();
                }
            }
        }
        return instance;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * 进入浮窗模式
     */
    public void enterFloat() {
        if (floating) {
            return;
        }
        detachVideoView();
        // The controller is synced to the current play state before it is attached, so its loading
        // bar and status views match the stream that is already playing.
        floatController.setPlayState(videoView.getCurrentPlayState());
        floatController.setPlayerState(12);
        videoView.setVideoController(floatController);
        // detachVideoView must run first because a view can have only one parent.
        floatWindow.addView(videoView);
        floatWindow.show();
        floating = true;
    }

    /**
     * 退出浮窗模式
     */
    public void restorePage() {
        if (!floating) {
            return;
        }
        floatWindow.hide();
        floatController.setPlayState(videoView.getCurrentPlayState());
        floatController.setPlayerState(10);
        // After this the video view has no parent but keeps the float controller as its
        // controller.
        detachVideoView();
        floating = false;
    }

    public void detachVideoView() {
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(videoView);
        }
    }

    /**
     * 直播来源
     */
    public void setSourceType(int type) {
        sourceType = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * 暂停视频
     */
    public void pauseVideo() {
        if (floating) {
            return;
        }
        videoView.pause();
    }

    /**
     * 恢复视频
     */
    public void resumeVideo() {
        if (floating) {
            return;
        }
        videoView.resume();
    }

    /**
     * 停止并释放播放
     */
    public void release() {
        if (floating) {
            return;
        }
        detachVideoView();
        // The controller is cleared before release; sourceType goes back to its unset value of -1
        // and the activity class is cleared, while detail, extra key and start time are kept.
        videoView.setVideoController(null);
        videoView.release();
        sourceType = -1;
        activityClass = null;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void unmute() {
        videoView.setMute(false);
    }

    public void mute() {
        videoView.setMute(true);
    }

    public boolean isPlayingInPage() {
        return !floating && videoView.isPlaying();
    }

    public boolean isFloating() {
        return floating;
    }

    public void expandFromFloat() {
        // Acts only while floating: it resumes playback and makes the floating window visible
        // again.
        if (floating) {
            videoView.resume();
            floatWindow.setVisibility(View.VISIBLE);
        }
    }

    public void setActivityClass(Class clz) {
        activityClass = clz;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public void setDetail(LiveDetailModel detail) {
        this.detail = detail;
    }

    public LiveDetailModel getDetail() {
        return detail;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public long getStartTime() {
        return startTime;
    }
}
