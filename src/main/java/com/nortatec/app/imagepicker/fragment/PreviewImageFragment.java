/*
 * Shows one image as a full pager page. newInstance stores the path in the arguments, and
 * onCreateView builds an ImageView in code and hands it to the ImageLoader held by ConfigManager.
 */
package com.nortatec.app.imagepicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatec.app.imagepicker.manager.ConfigManager;

/**
 * 预览一张图片(GIF也在此显示).
 */
public class PreviewImageFragment extends Fragment {

    private static final String ARG_PATH = "path";

    /**
     * The path travels in the arguments so a fragment the system recreates still has it.
     */
    public static PreviewImageFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        PreviewImageFragment fragment = new PreviewImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Needs an image loader set in ConfigManager before any preview opens; requireArguments
        // throws if the fragment has no arguments, as when not made by newInstance.
        ConfigManager.getInstance().getImageLoader().loadPreviewImage(imageView, requireArguments().getString(ARG_PATH));
        return imageView;
    }
}
