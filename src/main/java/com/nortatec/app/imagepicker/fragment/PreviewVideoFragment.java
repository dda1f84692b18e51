/*
 * Shows one video as a pager page. newInstance puts the path in the arguments, and onCreateView
 * builds a VideoView with a MediaController and centres it inside a FrameLayout. onPause pauses
 * playback.
 */
package com.nortatec.app.imagepicker.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 预览一个视频,带系统播放控制条,离开页面时暂停.
 */
public class PreviewVideoFragment extends Fragment {

    private static final String ARG_PATH = "path";

    /**
     * Created in onCreateView; onPause relies on it being set by then.
     */
    private VideoView videoView;

    public static PreviewVideoFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        PreviewVideoFragment fragment = new PreviewVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        videoView = new VideoView(inflater.getContext());
        // Full width, wrapped height and centred in the page.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(inflater.getContext()));
        // Only the source is set; playback is started from the controller bar, not here.
        videoView.setVideoPath(requireArguments().getString(ARG_PATH));
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
