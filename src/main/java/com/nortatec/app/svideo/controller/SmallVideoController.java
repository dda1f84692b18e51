package com.nortatec.app.svideo.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.commonapp.widget.VideoLoadingView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.listener.OnControllerVisibilityListener;
import com.nortatec.app.svideo.listener.OnPlayingListener;
import com.nortatec.app.svideo.view.SVideoDoLikeView;

/**
 * 小视频播放页面视频状态控制器
 *
 */
public class SmallVideoController extends GestureVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private  LinearLayout bottomLayout;

    private ImageView thumb;
    private ImageView playStatusIcon;
    private ProgressBar loadingProgressBar;
    private ProgressBar progressBar;
    private VideoLoadingView loadingView;

    //是否在拖动进度
    private boolean seeking;

    private OnControllerVisibilityListener smallVideoListener;
    private OnPlayingListener playerStatusListener;
    private SVideoDoLikeView likeView;

    public SmallVideoController(@NonNull Context context) {
        super(context);
    }

    public SmallVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives the same MotionEvent after b(MotionEvent) or c(MotionEvent) has run c().
     */
    private com.dueeeke.videoplayer.b.b gestureListener;

    public void setGestureListener(com.dueeeke.videoplayer.b.b gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setVideoPlayerStatusListener(OnPlayingListener playerStatusListener) {
        this.playerStatusListener = playerStatusListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_small_video_controller;
    }

    /**
     * a() reassigns thumb from the layout, so a value set here lasts only until a() runs.
     */
    public void setThumb(ImageView thumb) {
        this.thumb = thumb;
    }

    /**
     * progressBar and loadingView come from outside this layout and may be null, so every use is
     * null-checked.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setVlLoading(VideoLoadingView loading) {
        loadingView = loading;
    }

    public void setCanDoubleTap(boolean canDoubleTap) {
        r = canDoubleTap;
    }

    /**
     * Registers this controller as click listener for itself and the play icon, and as the seek
     * bar's change listener.
     */
    @Override
    protected void a() {
        super.a();
        setOnClickListener(this);
        d = true;
        thumb = a.findViewById(R.id.iv_sv_cover);
        playStatusIcon = a.findViewById(R.id.iv_play_status);
        likeView = a.findViewById(R.id.iv_do_like);
        bottomLayout = a.findViewById(R.id.ll_small_video_controller_progress);
        currentTimeText = a.findViewById(R.id.tv_small_video_progress_dur);
        totalTimeText = a.findViewById(R.id.tv_small_video_progress_total_dur);
        seekBar = a.findViewById(R.id.sb_small_video);
        loadingProgressBar = a.findViewById(R.id.pb_loading_controller);
        seekBar.setOnSeekBarChangeListener(this);
        playStatusIcon.setOnClickListener(this);
    }

    public void setSmallVideoControllerListener(OnControllerVisibilityListener smallVideoViewListener) {
        this.smallVideoListener = smallVideoViewListener;
    }

    /**
     * State codes as the log lines name them: -1 error, 0 idle, 1 preparing, 2 prepared, 3
     * playing, 4 paused, 5 completed, 6 buffering, 7 buffered. Other codes only reach super.
     */
    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            // Idle resets both bars to 0 and brings the cover back.
            case 0:
                c();
                thumb.setVisibility(VISIBLE);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                Logger.logWarning("videoPlayerStatus:idle");
                break;
            // Stops posting h and zeroes only the thin progress bar; the seek bar keeps its last
            // position.
            case 5:
                c();
                removeCallbacks(h);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                Logger.logWarning("videoPlayerStatus:playback_completed");
                break;
            case -1:
                hidePlayStatus();
                Logger.logWarning("videoPlayerStatus:error");
                break;
            // c_3 is set by showControllerDelayed and cleared by c(). While it is set, buffering
            // uses the centre spinner; otherwise loadingView takes the thin bar's place.
            case 6:
                if (c_3) {
                    hidePlayStatus();
                    showLoading();
                } else {
                    setLoadingOrProgress(true);
                }
                Logger.logWarning("videoPlayerStatus:buffering");
                break;
            case 7:
                if (c_3) {
                    showPlayStatus();
                    hideLoading();
                } else {
                    setLoadingOrProgress(false);
                }
                Logger.logWarning("videoPlayerStatus:buffered");
                break;
            case 2:
                thumb.setVisibility(GONE);
                hidePlayStatus();
                setLoadingOrProgress(false);
                Logger.logWarning("videoPlayerStatus:prepared");
                break;
            case 1:
                hidePlayStatus();
                setLoadingOrProgress(true);
                Logger.logWarning("videoPlayerStatus:preparing");
                break;
            // The icon is swapped and hidden only when the bottom bar is gone, so a visible
            // controller keeps its current icon.
            case 3:
                post(h);
                thumb.setVisibility(GONE);
                playStatusIcon.setSelected(true);
                if (bottomLayout != null && bottomLayout.getVisibility() == GONE) {
                    playStatusIcon.setImageResource(R.drawable.video_playing);
                    hidePlayStatus();
                }
                if (playerStatusListener != null) {
                    playerStatusListener.onPlaybackStarted();
                }
                Logger.logWarning("videoPlayerStatus:playing");
                break;
            case 4:
                showPlayStatus();
                playStatusIcon.setImageResource(R.drawable.video_paused);
                Logger.logWarning("videoPlayerStatus:pause");
                break;
        }
    }

    /**
     * Swaps loadingView and the thin progress bar; either may be null.
     */
    private void setLoadingOrProgress(boolean isShowLoading) {
        if (loadingView != null) {
            if (loadingView.getVisibility() == (isShowLoading ? View.VISIBLE : View.INVISIBLE)) {
                return;
            }
            loadingView.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(isShowLoading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns 0 and leaves the views alone while the user drags, so updates don't move the thumb
     * under the finger. A duration of 0 or less disables the seek bar and skips the division.
     */
    @RequiresApi(api = 24)
    @Override
    protected int h() {
        if (b_3 == null || seeking) return 0;
        int position = (int) b_3.getCurrentPosition();
        int duration = (int) b_3.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Example: position 30000 of duration 120000 with max 100 gives ceil(25.0) = 25.
                // ceil rounds any partly reached step up.
                int pos = (int) Math.ceil(position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                if (progressBar != null) {
                    progressBar.setProgress(pos);
                }
            } else {
                seekBar.setEnabled(false);
            }
        }
        if (totalTimeText != null)
            totalTimeText.setText(a(duration));
        if (currentTimeText != null)
            currentTimeText.setText(a(position));
        return position;
    }

    /**
     * Hides the controller, plays the like animation at the touch point, then forwards the event.
     */
    @Override
    protected void b(MotionEvent e) {
        super.b(e);
        c();
        likeView.showLike(e);
        if (gestureListener != null) {
            gestureListener.a(e);
        }
    }

    @Override
    protected void c(MotionEvent e) {
        super.c(e);
        c();
        if (gestureListener != null) {
            gestureListener.b(e);
        }
    }

    public void resetLike() {
        likeView.reset();
    }

    @Override
    protected void a(MotionEvent e) {
        super.a(e);
        f();
    }

    public ImageView getThumb() {
        return thumb;
    }

    /**
     * The icon is set before f() runs. Only the else branch reschedules this.i after e_3.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_play_status) {
            if (b_3.c()) {
                playStatusIcon.setImageResource(R.drawable.video_paused);
                removeCallbacks(this.i);
            } else {
                playStatusIcon.setImageResource(R.drawable.video_playing);
                removeCallbacks(this.i);
                postDelayed(this.i, e_3);
            }
            f();
        }
    }

    /**
     * When f_3 is 4, a delay of 0 posts no hide, so the controller stays until c() is called.
     * Otherwise it hides after e_3.
     */
    @Override
    public void b() {
        if (f_3 == 4) {
            showControllerDelayed(0);
        } else {
            showControllerDelayed(e_3);
        }
    }

    /**
     * A delay of 0 cancels any pending this.i and posts none. The listener and the animations fire
     * only on the change from c_3 false to true.
     */
    private void showControllerDelayed(int delayMs) {
        if (f_3 == 6) {
            return;
        }
        if (!c_3) {
            if (smallVideoListener != null) {
                smallVideoListener.onControllerShown();
            }
            showPlayStatus();
            if (bottomLayout.getVisibility() == GONE) {
                bottomLayout.setVisibility(VISIBLE);
                Animation bottomIn = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
                bottomLayout.startAnimation(bottomIn);
            }
        }
        c_3 = true;
        removeCallbacks(this.i);
        if (delayMs != 0) {
            postDelayed(this.i, delayMs);
        }
    }

    /**
     * A no-op when f_3 is 6 or c_3 is already false, so onControllerHidden never fires twice in a
     * row.
     */
    @Override
    public void c() {
        if (f_3 == 6) {
            return;
        }
        if (c_3) {
            hidePlayStatus();
            if (bottomLayout.getVisibility() == VISIBLE) {
                Animation bottomOut = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
                bottomLayout.startAnimation(bottomOut);
                bottomLayout.setVisibility(GONE);
            }
            if (smallVideoListener != null) {
                smallVideoListener.onControllerHidden();
            }
            c_3 = false;
            removeCallbacks(this.i);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; the actual seek happens once, in onStopTrackingTouch.
        if (!fromUser) {
            return;
        }

        // Multiplying before dividing keeps precision: 120000 * 25 / 100 = 30000, whereas 25 / 100
        // first would give 0.
        long newPosition = (b_3.getDuration() * progress) / seekBar.getMax();
        if (currentTimeText != null)
            currentTimeText.setText(a((int) newPosition));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops h and this.i so neither moves the bar nor hides the controller mid-drag.
        seeking = true;
        removeCallbacks(h);
        removeCallbacks(this.i);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        hidePlayStatus();
        showLoading();
        long newPosition = (b_3.getDuration() * seekBar.getProgress()) / seekBar.getMax();
        b_3.a((int) newPosition);
        // seeking must be cleared before posting h, or h() would return early and the bar would
        // not refresh.
        seeking = false;
        post(h);
        postDelayed(this.i, e_3);
    }

    /**
     * Does nothing when the icon is null or already GONE, so repeated calls don't replay the fade.
     */
    private void hidePlayStatus() {
        if (playStatusIcon == null) {
            return;
        }
        if (playStatusIcon.getVisibility() == GONE) {
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        playStatusIcon.startAnimation(fadeOut);
        playStatusIcon.setVisibility(View.GONE);
    }

    private void showPlayStatus() {
        if (playStatusIcon == null) {
            return;
        }
        if (playStatusIcon.getVisibility() == VISIBLE) {
            return;
        }
        playStatusIcon.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        playStatusIcon.startAnimation(fadeIn);
    }

    /**
     * Does nothing when the spinner is null or already visible, so repeated buffering states don't
     * replay the fade.
     */
    private void showLoading() {
        if (loadingProgressBar == null) {
            return;
        }
        if (loadingProgressBar.getVisibility() == VISIBLE) {
            return;
        }
        loadingProgressBar.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        loadingProgressBar.startAnimation(fadeIn);
    }

    private void hideLoading() {
        if (loadingProgressBar == null) {
            return;
        }
        if (loadingProgressBar.getVisibility() == GONE) {
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        loadingProgressBar.startAnimation(fadeOut);
        loadingProgressBar.setVisibility(View.GONE);
    }
}
