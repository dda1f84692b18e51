/*
 * Shows one feedback image in a pinch-zoom view inside a pager page and tells the host context
 * when the image is tapped. The media item travels in the fragment arguments, is read back in
 * onCreate and is loaded in onViewCreated. onAttach requires the host to implement
 * MediaClickListener, and onDetach drops that reference.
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

import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.watchmeida.data.FeedbackMediaInfo;
import com.nortatec.app.commonapp.watchmeida.listener.MediaClickListener;
import com.nortatec.app.commonapp.widget.click.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.imagepicker.view.PinchImageView;

public class ImagePreviewFragment extends Fragment implements OnViewClickListener {
    /**
     * VideoPreviewFragment uses the same key; newInstance writes it and onCreate reads it.
     */
    private static final String ARG_MEDIA_INFO = "MEDIA_INFO_DATA";

    private View rootView                                   = null;
    private FeedbackMediaInfo mediaInfo                     = null;
    private PinchImageView imageView                        = null;
    private MediaClickListener listener                     = null;

    public static ImagePreviewFragment newInstance(FeedbackMediaInfo mediaInfo) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();

        Bundle args = new Bundle();
        // Fragment arguments are kept by the fragment manager and handed back after recreation, so
        // the item survives a rebuild.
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
            // A host that does not implement MediaClickListener fails at attach time instead of
            // silently losing taps later.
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
        // The inflated view is kept for the fragment's lifetime. On a later onCreateView it is
        // first pulled out of its old parent, because a view that already has a parent cannot be
        // added to another.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_image_preview, container, false);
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

        imageView = (PinchImageView) view.findViewById(R.id.photo_cover_pinch_img);
        // The same placeholder drawable covers both loading and a failed load.
        ImageLoader2.with(getActivity())
                .load(mediaInfo.getOssImagePath())
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .into(imageView);

        imageView.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void doClick(View v) {
        if (v.getId() == R.id.photo_cover_pinch_img) {
            if (listener != null) {
                // An image tap always reports false, the same value the video page sends for a
                // cover tap.
                listener.onPlayingChanged(false);
            }
        }
    }
}
