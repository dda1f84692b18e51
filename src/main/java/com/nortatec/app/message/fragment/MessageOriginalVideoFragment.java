/*
 * Plays the video of an IM message from local storage in a VideoView, with a thumbnail cover
 * (playView), a seek controller and a loading progress bar around it. onStart shows the cover and
 * either starts a download through NimHelper or, when none is needed, sets the video source at
 * once and records this in downloadSkipped. A message-status observer, active between onResume and
 * onPause, sets the source once the download finishes. It starts playback only while the loading
 * bar is visible, which marks a play request made during the download. MediaPlayer callbacks drive
 * the cover, the loading bar and the controller, and the host must implement
 * VideoInteractionListener.
 */
package com.nortatec.app.message.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.widget.VideoImageView;
import com.nortatec.app.commonapp.widget.click.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.message.R;
import com.nortatec.app.message.view.VideoControllerView;
import com.nortatec.app.nim.NimHelper;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageOriginalVideoFragment extends Fragment {


    private View rootView;
    private VideoView videoView;
    private VideoImageView playView;
    private VideoControllerView controllerView;
    private ProgressBar loadProgress;

    private IMMessage message;
    private VideoInteractionListener listener;

    /**
     * Pending download started by downloadVideo; onStop aborts it and clears the field.
     */
    private AbortableFuture<Void> downloadFuture;
    /**
     * Set when the first video frame is drawn. Until then, play requests leave the cover up and
     * infoListener hides it; onDestroyView resets the flag.
     */
    private boolean renderStarted;
    /**
     * True when onStart found that no download was needed and already set the source, so onResume
     * does not set it a second time.
     */
    private boolean downloadSkipped;


    public static MessageOriginalVideoFragment newInstance(IMMessage message) {
        MessageOriginalVideoFragment fragment = new MessageOriginalVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("message", message);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host Activity serves as the listener; any other context fails at once with a
        // RuntimeException.
        if (context instanceof VideoInteractionListener) {
            listener = (VideoInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVideoFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = (IMMessage) getArguments().getSerializable("message");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept when the view is recreated and is detached from its old parent
        // before being returned, since a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_message_original_video, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView = view.findViewById(R.id.video_view);
        playView = view.findViewById(R.id.video_play_view);
        controllerView = view.findViewById(R.id.video_controller_view);
        loadProgress = view.findViewById(R.id.load_progress);

        playView.setOnClickListener((OnViewClickListener) this::onPlayViewClick);
        videoView.setOnClickListener((OnViewClickListener) this::onVideoViewClick);
        videoView.setOnLongClickListener(this::onVideoViewLongClick);

        // These callbacks are attached before onStart sets any source, so the first preparation is
        // always reported to preparedListener.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnInfoListener(infoListener);

        controllerView.setOnVideoControlListener(new VideoControllerView.VideoControlListener() {
            @Override
            public void onPlay() {
                // Not downloaded yet, so the loading state is shown and a download is started unless
                // one is running. messageObserver starts playback when the download completes, and
                // only while loading is visible.
                if (!isVideoDownloaded(message)) {
                    playView.startLoading();
                    showLoading();

                    try {
                        downloadVideo(message);
                    } catch (NoNeedDownloadException ignored) {
                        // already transferring
                    }

                    return;
                }

                // Before rendering has started the cover stays visible; infoListener hides it when
                // the first frame arrives.
                if (renderStarted) {
                    // first hide play view
                    playView.setVisibility(View.GONE);
                }

                videoView.start();
            }


            @Override
            public void onPause() {
                // cancel loading anim
                if (isLoading()) {
                    // Hiding the progress bar also withdraws the pending play request, because
                    // messageObserver auto-starts playback only while loading is visible.
                    hideLoading();
                }

                // show play view after pause
                playView.setVisibility(View.VISIBLE);
                playView.setCenterImage(R.drawable.news_play_big);
                videoView.pause();
            }


            @Override
            public void onSeek(int progress) {
                // progress goes straight to seekTo, which takes milliseconds, the same unit as the
                // getDuration value passed to setMediaDuration.
                videoView.seekTo(progress);
            }
        });
    }


    private void onPlayViewClick(View view) {
        // 未下载完成，暂时不支持直接播放在线资源
        if (!isVideoDownloaded(message)) {
            // Same download path as the controller's onPlay; in addition, the controller is
            // switched to its playing state while playback waits for the download.
            playView.startLoading();
            showLoading();

            try {
                downloadVideo(message);
            } catch (NoNeedDownloadException ignored) {
                // already transferring
            }

            // need to update seekbar
            if (controllerView != null) {
                controllerView.setPlayerChecked(true);
            }
        } else {
            if (renderStarted) {
                // first hide play view
                playView.setVisibility(View.GONE);
            }

            videoView.start();

            // need to update seekbar
            if (controllerView != null) {
                // Progress resumes from the current position, so after a pause the seekbar
                // continues from where playback stopped.
                controllerView.startProgress(videoView.getCurrentPosition());
            }
        }
    }


    private void onVideoViewClick(View view) {
        if (listener != null) {
            listener.onVideoClick(message);
        }
    }


    private boolean onVideoViewLongClick(View view) {
        if (listener != null) {
            return listener.onVideoLongClick(message);
        }

        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Showing the cover on every start also keeps preparedListener from auto-starting, because
        // it only starts playback while the cover is hidden.
        showThumbnail(message);

        try {
            downloadVideo(message);
            if (controllerView != null) {
                controllerView.onDownloadStarted();
            }
        } catch (NoNeedDownloadException e) {
            // No download is needed when the message is null, already has a local path, or is
            // transferring. With a path, the source is set now. While transferring the path is
            // empty, so setVideoSource does nothing and messageObserver sets the source later.
            setVideoSource(message);
            downloadSkipped = true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        registerObservers(true);

        // refresh view
        if (!renderStarted && !downloadSkipped) {
            setVideoSource(message);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        registerObservers(false);

        // Besides pausing playback and the controller, this restores the play cover and drops the
        // loading state, so a download that finishes in the background will not start playback by
        // itself.
        if (videoView != null) {
            videoView.pause();
        }

        if (controllerView != null) {
            controllerView.pause();
        }

        if (playView != null) {
            playView.setCenterImage(R.drawable.news_play_big);
            playView.setVisibility(View.VISIBLE);
        }

        // cancel loading anim
        if (isLoading()) {
            hideLoading();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stopPlayback releases the player, and onViewCreated finds the view again if it is
        // recreated. Both flags are reset so that the next onResume sets the source for the new
        // view.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }

        renderStarted = false;
        downloadSkipped = false;
    }


    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, register);
    }


    /**
     * The cover uses the thumbnail path, or the video path itself when the thumbnail path is
     * empty, and shows the grey placeholder while loading.
     */
    private void showThumbnail(IMMessage message) {
        String smallFile = ((VideoAttachment) message.getAttachment()).getThumbPath();
        String rawFile = ((VideoAttachment) message.getAttachment()).getPath();

        if (playView != null) {

            playView.setVisibility(View.VISIBLE);

            String file = TextUtils.isEmpty(smallFile) ? rawFile : smallFile;

            ImageLoader2.with(this)
                    .load(file)
                    .placeholder(R.drawable.home_grayscale2)
                    .into(playView);
        }
    }


    /**
     * Sets a URI only when the attachment has a non-empty local path and the view exists;
     * otherwise it does nothing.
     */
    private void setVideoSource(IMMessage message) {

        if (message != null) {

            String path = ((VideoAttachment) message.getAttachment()).getPath();

            if (!TextUtils.isEmpty(path) && videoView != null) {
                videoView.setVideoURI(Uri.parse(path));
            }
        }
    }


    /**
     * Downloaded means only that the local path is non-empty; the attachment status is not
     * consulted.
     */
    private boolean isVideoDownloaded(IMMessage message) {
        return message != null
                && !TextUtils.isEmpty(((VideoAttachment) message.getAttachment()).getPath());
    }


    /**
     * Throws NoNeedDownloadException when the message is null, already has a local path, or is
     * transferring, so callers handle every "no download started" case in one catch. Otherwise it
     * starts a download and keeps its future for onStop.
     */
    private void downloadVideo(IMMessage message) throws NoNeedDownloadException {

        if (message == null
                || !TextUtils.isEmpty(((VideoAttachment) message.getAttachment()).getPath())
                || message.getAttachStatus() == AttachStatusEnum.transferring) {

            throw new NoNeedDownloadException();
        }

        downloadFuture = NimHelper.downloadAttachment(message, false);
    }


    /**
     * The visible progress bar doubles as the "play once downloaded" marker that messageObserver
     * reads.
     */
    private boolean isLoading() {
        return loadProgress != null && loadProgress.getVisibility() == View.VISIBLE;
    }


    private void showLoading() {
        if (loadProgress != null) {
            loadProgress.setVisibility(View.VISIBLE);
        }
    }


    private void hideLoading() {
        if (loadProgress != null) {
            loadProgress.setVisibility(View.GONE);
        }
    }


    public interface VideoInteractionListener {

        void onVideoClick(IMMessage message);

        boolean onVideoLongClick(IMMessage message);
    }


    /**
     * Other messages are ignored. Once a local path exists the source is set, and playback starts
     * only if loading is still visible, meaning play was pressed during the download and no pause
     * came after. On a fail status the loading is cleared, the cover shows the placeholder and a
     * toast appears. Other statuses are ignored.
     */
    private Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (!message.isTheSame(MessageOriginalVideoFragment.this.message)) {
                return;
            }

            if (isVideoDownloaded(message)) {
                // video download completed
                setVideoSource(message);

                // cancel loading anim
                if (isLoading()) {
                    hideLoading();

                    // video download completed, start to play
                    videoView.start();

                    // need to update seekbar
                    if (controllerView != null) {
                        controllerView.startProgress(videoView.getCurrentPosition());
                    }
                }

                return;
            }

            if (message.getAttachStatus() == AttachStatusEnum.fail) {
                // cancel loading anim
                if (isLoading()) {
                    hideLoading();
                }

                // show play view
                playView.setVisibility(View.VISIBLE);
                playView.setImageResource(R.drawable.home_grayscale2);

                ToastUtil.show(getContext(), "视频加载失败");
            }
        }
    };


    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.logObject("视频播放 OnPreparedListener");

            // Gives the controller the duration and enables seeking. Playback starts only if the
            // fragment is resumed and the cover is hidden, so a source prepared behind the cover
            // waits for a play request.
            if (controllerView != null && videoView != null) {
                controllerView.setMediaDuration(videoView.getDuration());
                controllerView.enableSeek();
            }

            if (MessageOriginalVideoFragment.this.isResumed()
                    && playView.getVisibility() != View.VISIBLE) {
                mp.start();
            }
        }
    };


    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.logObject("视频播放 OnCompletionListener");
            // Rewinds to 0 and restores the cover with the play icon, so the next play starts from
            // the beginning with a reset seekbar.
            videoView.seekTo(0);

            // reset seekbar and play view
            controllerView.reset();
            playView.setCenterImage(R.drawable.news_play_big);
            playView.setVisibility(View.VISIBLE);
        }
    };


    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger.logObject("视频播放 OnInfoListener  what: " + what + "    extra: " + extra);

            // Returns true for the three handled events and false for all others. Buffering start
            // and end toggle the same progress bar that marks a pending play request.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showLoading();
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    hideLoading();

                    return true;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // From this point renderStarted lets play requests hide the cover immediately.
                    // The cover is removed and the controller schedules its progress from the
                    // current position.
                    renderStarted = true;

                    hideLoading();

                    videoView.setBackgroundColor(Color.TRANSPARENT);

                    playView.setVisibility(View.GONE);
                    playView.stopLoading();

                    controllerView.scheduleProgress(videoView.getCurrentPosition());

                    return true;
                default:
                    break;
            }

            return false;
        }
    };


    /**
     * Checked signal that no download was started; callers catch it either to set the source
     * directly or to ignore it.
     */
    private class NoNeedDownloadException extends Exception {
    }
}
