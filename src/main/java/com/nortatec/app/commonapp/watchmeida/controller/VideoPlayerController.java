/*
 * Draws a custom overlay for a video player, turning each play state the player reports into
 * visibility changes for a cover, start button, loading spinner, status icon, top bar and two
 * progress bars. setPlayState picks the views for each state, show() and hide() swap the full
 * control bars with a thin bottom bar, and a posted progress task calls setProgress() to move both
 * bars and the time labels. A drag on the seek bar stops that task through isSeeking and seeks the
 * player when the finger lifts. Taps either toggle playback directly or are passed to an optional
 * PlayControlListener.
 */
package com.nortatec.app.commonapp.watchmeida.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.nortatec.app.commonapp.R;

public class VideoPlayerController extends GestureVideoController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private ImageView coverImage;
    private ProgressBar loadingBar;
    private ImageView playStatusImage;
    private FrameLayout topLayout;
    private ImageView backButton;

    private LinearLayout progressLayout;
    private TextView totalDurationText;
    private TextView durationText;
    private SeekBar seekBar;
    private ProgressBar bottomProgress;

    private ImageView startPlayImage;
    private LinearLayout completeLayout;

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch has sought, and while true
     * setProgress() leaves the bars and labels alone.
     */
    private boolean isSeeking;
    private PlayControlListener playControlListener = null;

    /**
     * May stay null. Every call site checks it, so play buttons still call doPauseResume(), but no
     * callback fires.
     */
    public void setPlayControllerListener(PlayControlListener listener) {
        playControlListener = listener;
    }

    public VideoPlayerController(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_player_controller;
    }

    /**
     * coverImage is assigned only in initView(), so this is null before initView() has run.
     */
    public ImageView getThumb() {
        return coverImage;
    }

    @Override
    protected void initView() {
        // Runs before the lookups below, which all read the superclass field mControllerView.
        super.initView();
        setOnClickListener(this);
        mIsGestureEnabled = true;

        // Each view that registers this class as click listener is told apart by its id in
        // onClick.
        completeLayout = mControllerView.findViewById(R.id.play_complete_ll);
        completeLayout.setOnClickListener(this);

        startPlayImage = mControllerView.findViewById(R.id.start_play_img);
        startPlayImage.setOnClickListener(this);

        coverImage = mControllerView.findViewById(R.id.photo_cover_img);
        coverImage.setOnClickListener(this);

        playStatusImage = mControllerView.findViewById(R.id.play_status_img);

        progressLayout = mControllerView.findViewById(R.id.ll_play_progress);
        durationText = mControllerView.findViewById(R.id.tv_video_progress_dur);
        totalDurationText = mControllerView.findViewById(R.id.tv_video_progress_total_dur);
        seekBar = mControllerView.findViewById(R.id.sb_video);
        bottomProgress = mControllerView.findViewById(R.id.bottom_progress);
        loadingBar = mControllerView.findViewById(R.id.pb_loading_controller);
        topLayout = mControllerView.findViewById(R.id.top_layout);
        backButton = mControllerView.findViewById(R.id.play_back_img);
        backButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        playStatusImage.setOnClickListener(this);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Each case sets only the views it names, and every other view keeps its previous
        // visibility, so the result also depends on the state that came before.
        switch (playState) {
        case -1:
            coverImage.setVisibility(View.GONE);
            startPlayImage.setVisibility(View.GONE);
            playStatusImage.setVisibility(GONE);
            bottomProgress.setVisibility(View.GONE);
            break;
        case 0:
            // hide() hides an open control bar before the cover and start button come back.
            hide();
            coverImage.setVisibility(View.VISIBLE);
            startPlayImage.setVisibility(View.VISIBLE);
            completeLayout.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.GONE);
            // Both bars go back to 0 so the next play does not start from the old fill.
            bottomProgress.setProgress(0);
            seekBar.setProgress(0);
            break;
        case 1:
            startPlayImage.setVisibility(View.GONE);
            completeLayout.setVisibility(View.GONE);
            // showLoading() does nothing if the spinner is already visible, so entering this state
            // again does not replay the fade.
            showLoading();
            break;
        case 2:
            startPlayImage.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            break;
        case 3:
            // The posted mShowProgress is removed again in case 5 and in onStartTrackingTouch.
            post(mShowProgress);
            playStatusImage.setSelected(true);
            startPlayImage.setVisibility(View.GONE);
            completeLayout.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            // The bottom bar and progressLayout are never shown together. hide() and showControls
            // swap them.
            if (progressLayout.getVisibility() == View.GONE) {
                bottomProgress.setVisibility(VISIBLE);
            }
            break;
        case 4:
            playStatusImage.setSelected(false);
            startPlayImage.setVisibility(View.GONE);
            break;
        case 5:
            // hide() hides the control bars so the complete layout is not covered.
            hide();
            removeCallbacks(mShowProgress);
            coverImage.setVisibility(View.VISIBLE);
            startPlayImage.setVisibility(View.GONE);
            completeLayout.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
            break;
        case 6:
            coverImage.setVisibility(View.GONE);
            startPlayImage.setVisibility(View.GONE);
            progressLayout.setSelected(false);
            hideStatusImage();
            showLoading();
            break;
        case 7:
            coverImage.setVisibility(View.GONE);
            startPlayImage.setVisibility(View.GONE);
            // The status icon's selected flag marks playing: case 3 sets it true, case 4 false,
            // and this case copies isPlaying().
            playStatusImage.setSelected(mMediaPlayer.isPlaying());
            hideLoading();
            break;
        default:
            break;
        }
    }

    /**
     * Returns 0 without touching any view when there is no mMediaPlayer or while the user is dragging, so a
     * drag is not overwritten.
     */
    @RequiresApi(api = 24)
    @Override
    protected int setProgress() {
        if (mMediaPlayer == null || isSeeking)
            return 0;
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // The played fraction is scaled to the seek bar's max and rounded up. For example,
                // 1 ms of a 3000 ms video with a max of 100 gives about 0.033, which ceil turns
                // into 1, so any played time shows at least one step.
                int progress = (int) Math.ceil(position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(progress);
                bottomProgress.setProgress(progress);
            } else {
                // With no positive duration there is nothing to scale against, so dragging is
                // turned off and the bars keep their last value.
                seekBar.setEnabled(false);
            }
        }
        if (totalDurationText != null)
            totalDurationText.setText(stringForTime(duration));
        if (durationText != null)
            durationText.setText(stringForTime(position));
        return position;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The status icon only toggles playback, while the start button also reports
        // onPlayClicked.
        if (id == R.id.play_status_img) {
            doPauseResume();
        } else if (id == R.id.start_play_img) {
            doPauseResume();
            if (playControlListener != null) {
                playControlListener.onPlayClicked();
            }
        } else if (id == R.id.play_complete_ll) {
            // Replay goes through mMediaPlayer.replay(true) rather than doPauseResume(), and still
            // reports a play click.
            mMediaPlayer.replay(true);
            if (playControlListener != null) {
                playControlListener.onPlayClicked();
            }
        } else if (id == R.id.photo_cover_img) {
            if (playControlListener != null) {
                playControlListener.onCoverClicked();
            }
        } else if (id == R.id.play_back_img) {
            if (playControlListener != null) {
                playControlListener.onBackClicked();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from setProgress() and setPlayState arrive with fromUser false. Only drags
        // update the time text.
        if (!fromUser) {
            return;
        }
        // Scales the drag back to milliseconds in long arithmetic. For example, a duration of
        // 60000, progress 250 and max 1000 give 15000, which is shown as the current time before
        // any seek happens.
        long newPosition = (mMediaPlayer.getDuration() * progress) / seekBar.getMax();
        if (durationText != null)
            durationText.setText(stringForTime((int) newPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        // Stopping both tasks keeps the bars from jumping under the finger and the controls from
        // fading during the drag.
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek position is computed like onProgressChanged. isSeeking is cleared only after
        // mMediaPlayer gets the new position, then mShowProgress and mFadeOut are posted again.
        hideStatusImage();
        showLoading();
        long duration = mMediaPlayer.getDuration();
        long newPosition = (duration * seekBar.getProgress()) / seekBar.getMax();
        mMediaPlayer.seekTo((int) newPosition);
        isSeeking = false;
        post(mShowProgress);
        postDelayed(mFadeOut, mDefaultTimeout);
    }

    /**
     * Runs only while mShowing is true, and sets it false, so repeated calls do not replay the
     * animations.
     */
    @Override
    public void hide() {
        if (mShowing) {
            hideStatusImage();
            if (progressLayout.getVisibility() == VISIBLE) {
                progressLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out));
                progressLayout.setVisibility(GONE);
            }
            if (topLayout.getVisibility() == View.VISIBLE) {
                topLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.top_out_300));
                topLayout.setVisibility(View.GONE);
            }
            if (bottomProgress.getVisibility() == GONE) {
                bottomProgress.setVisibility(VISIBLE);
                bottomProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in));
            }
            mShowing = false;
        }
    }

    @Override
    public void show() {
        // When mCurrentPlayState is 4, the controls get timeout 0 and stay up. Otherwise they hide
        // after mDefaultTimeout.
        if (mCurrentPlayState == 4) {
            showControls(0);
            return;
        }
        showControls(mDefaultTimeout);
    }

    // A timeout of 0 keeps the controls visible until hidden explicitly
    private void showControls(int timeout) {
        // No controls appear while mCurrentPlayState is 0, 5 or 6.
        if (mCurrentPlayState == 0 || mCurrentPlayState == 6 || mCurrentPlayState == 5) {
            return;
        }
        // showControls sets mShowing true and hide() sets it false. While it is true only the timeout is
        // reset.
        if (!mShowing) {
            showStatusImage();
            if (progressLayout.getVisibility() == GONE) {
                progressLayout.setVisibility(VISIBLE);
                progressLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in));
            }
            if (topLayout.getVisibility() == GONE) {
                topLayout.setVisibility(VISIBLE);
                topLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.top_in_300));
            }
            if (bottomProgress.getVisibility() == VISIBLE) {
                bottomProgress.setVisibility(GONE);
                bottomProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out));
            }
            mShowing = true;
        }
        // Removing mFadeOut first leaves at most one pending post, so each call restarts the timeout.
        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    /**
     * The null checks let these four helpers run before initView(). The visibility checks mean
     * each fade plays only when the visibility really changes.
     */
    private void hideStatusImage() {
        if (playStatusImage == null)
            return;
        if (playStatusImage.getVisibility() == GONE)
            return;
        playStatusImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
        playStatusImage.setVisibility(GONE);
    }

    private void showStatusImage() {
        if (playStatusImage == null)
            return;
        if (playStatusImage.getVisibility() == VISIBLE)
            return;
        playStatusImage.setVisibility(VISIBLE);
        playStatusImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
    }

    private void showLoading() {
        if (loadingBar == null)
            return;
        if (loadingBar.getVisibility() == VISIBLE)
            return;
        loadingBar.setVisibility(VISIBLE);
        loadingBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
    }

    private void hideLoading() {
        if (loadingBar == null)
            return;
        if (loadingBar.getVisibility() == GONE)
            return;
        loadingBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
        loadingBar.setVisibility(GONE);
    }
}
