/*
 * Shows one feedback video in a pager page by wiring a VideoView to a VideoPlayerController and
 * forwarding the controller's taps to the host context. onViewCreated finds the player view,
 * builds the controller and sets the source, then loads the cover image into the controller's
 * thumb, in that order because each step uses the field the step before it set. Playback pauses in
 * onPause and onDetach, and the player is released in onDestroy. Cover and play taps become
 * MediaClickListener calls with false and true, and the back button triggers the activity's back
 * press.
 */
package com.nortatec.app.commonapp.watchmeida.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.watchmeida.controller.PlayControlListener;
import com.nortatec.app.commonapp.watchmeida.controller.VideoPlayerController;
import com.nortatec.app.commonapp.watchmeida.data.FeedbackMediaInfo;
import com.nortatec.app.commonapp.watchmeida.listener.MediaClickListener;
import com.nortatec.app.glide.ImageLoader2;

public class VideoPreviewFragment extends Fragment implements PlayControlListener {
    /**
     * ImagePreviewFragment uses the same key; newInstance writes it and onCreate reads it.
     */
    private static final String ARG_MEDIA_INFO = "MEDIA_INFO_DATA";

    private View rootView                                   = null;
    private FeedbackMediaInfo mediaInfo                     = null;
    private VideoView videoView                             = null;
    private VideoPlayerController controller                = null;
    private MediaClickListener listener                     = null;

    public static VideoPreviewFragment newInstance(FeedbackMediaInfo mediaInfo) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA_INFO, mediaInfo);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof MediaClickListener) {
            listener = (MediaClickListener) context;
        } else {
            // A host that does not implement MediaClickListener fails at attach time.
            throw new RuntimeException(context.toString()
                    + " must implement OnConverClickListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            mediaInfo = (FeedbackMediaInfo) getArguments().getSerializable(ARG_MEDIA_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused. On reuse it is detached from its old parent,
        // since a view can have only one parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_video_preview, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initVideoView();
        setupPlayer();
        loadThumbnail();
    }

    private void initVideoView() {
        // Looks the player up in rootView, which is the same view that onCreateView returned.
        videoView = rootView.findViewById(R.id.player_video_view);
    }

    private void loadThumbnail() {
        // controller is set by setupPlayer(), so this call has to come after it.
        if (controller != null) {
            ImageLoader2.with(getActivity())
                    .load(mediaInfo.getOssImagePath())
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .into(controller.getThumb());
        }
    }

    private void setupPlayer() {
        // A new controller is built every time onViewCreated runs.
        controller = new VideoPlayerController(getActivity());
        controller.setPlayControllerListener(this);
        videoView.setVideoController(controller);
        videoView.setUrl(mediaInfo.getOssVideoPath());
        videoView.setScreenScale(6);
        // The flag is set on the shared VideoViewManager instance, so it is not limited to this
        // fragment's player.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video pauses whenever the fragment leaves the resumed state.
        pauseVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // The player is released only when the fragment itself is destroyed.
            videoView.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
        // Pauses again on detach; the null check covers a detach that happens before onViewCreated
        // ever ran.
        pauseVideo();
    }

    @Override
    public void onCoverClicked() {
        // Cover taps report false and play taps report true through onPlayingChanged.
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }

    @Override
    public void onPlayClicked() {
        if (listener != null) {
            listener.onPlayingChanged(true);
        }
    }

    @Override
    public void onBackClicked() {
        // getActivity() returns null once the fragment is detached, so a back tap is ignored then.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
