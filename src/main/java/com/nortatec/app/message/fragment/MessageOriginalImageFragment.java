/*
 * Shows the full-size image of an IM message in a zoomable PhotoView, with the thumbnail standing
 * in while the original is fetched. The message travels in the argument Bundle and is read back in
 * onCreate. onStart measures the screen and then either displays the local original, or shows the
 * thumbnail and starts a download through NimHelper. A message-status observer, active only
 * between onResume and onPause, swaps in the updated message and shows the original once it is
 * transferred with a path, or the placeholder on failure. Taps and long presses are passed to the
 * host, which must implement ImageInteractionListener.
 */
package com.nortatec.app.message.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.imagepicker.MediaTypes;
import com.nortatec.app.message.R;
import com.nortatec.app.message.media.BitmapDecoder;
import com.nortatec.app.message.media.ImageSizeCalculator;
import com.nortatec.app.nim.NimHelper;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageOriginalImageFragment extends Fragment {


    private View rootView;
    private PhotoView photoView;

    private IMMessage message;

    /**
     * Screen size in pixels, filled by initScreenSize in onStart before loadImage and used as the
     * target for bitmap sampling; both stay 0 if no Context was available.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Download started by displayOrDownload; onStop aborts it and clears the field.
     */
    private AbortableFuture downloadFuture;
    private ImageInteractionListener listener;


    /**
     * Stores the message as a Serializable under the key "message", which onCreate reads back, so
     * the key must match in both places.
     */
    public static MessageOriginalImageFragment newInstance(IMMessage message) {
        MessageOriginalImageFragment fragment = new MessageOriginalImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("message", message);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host Activity serves as the listener; attaching to any other context fails at once
        // with a RuntimeException.
        if (context instanceof ImageInteractionListener) {
            listener = (ImageInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnImageFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that notifyClick and notifyLongClick do nothing once the host is gone.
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
        // The inflated view is kept when the view is recreated. Before it is returned again it is
        // removed from its old parent, because a View can have only one parent and adding it again
        // would throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_message_original_image, container, false);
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

        photoView = view.findViewById(R.id.photo_view);
        photoView.setOnClickListener(this::onPhotoClick);
        photoView.setOnLongClickListener(this::onPhotoLongClick);

    }


    private void onPhotoClick(View view) {
        notifyClick();
    }


    private boolean onPhotoLongClick(View view) {
        return notifyLongClick();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The screen size must be known before loadImage, because both the thumbnail and the
        // original are decoded with a sample size derived from it.
        initScreenSize();
        loadImage();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The observer only listens while the fragment is resumed, so a download that finishes
        // while paused would be missed; the status check below covers that case.
        registerObservers(true);

        // check status again
        if (isOriginImageReady(message)) {
            showOriginImage(message);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        registerObservers(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        // A later onStart calls displayOrDownload again, which starts a new download if the
        // original is still missing and not transferring.
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
    }


    private void loadImage() {
        // get attachment from msg
        if (message == null || message.getAttachment() == null) {
            return;
        }

        displayOrDownload(message);
    }


    /**
     * 获取屏幕宽高
     */
    private void initScreenSize() {
        if (getContext() == null) {
            return;
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }


    /**
     * Adds or removes messageObserver on the SDK's message-status stream; calls stay paired
     * between onResume and onPause.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, register);
    }


    /**
     * There are three cases. If the original is ready it is shown. If the status is transferring,
     * the method returns and leaves the view as it is until messageObserver reports. Otherwise the
     * thumbnail is shown and a download is started, and its outcome arrives through
     * messageObserver.
     */
    private void displayOrDownload(IMMessage message) {
        if (isOriginImageReady(message)) {
            showOriginImage(message);
        } else {
            if (message.getAttachStatus() == AttachStatusEnum.transferring) {
                return;
            }

            showThumbnail(message);

            downloadFuture = NimHelper.downloadAttachment(message, false);
        }
    }


    /**
     * Ready needs both a transferred status and a non-empty local path; the status alone is not
     * enough. The attachment is cast to ImageAttachment, so only image messages are expected here.
     */
    private boolean isOriginImageReady(IMMessage message) {
        return message != null
                && message.getAttachStatus() == AttachStatusEnum.transferred
                && !TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath());
    }


    /**
     * When loadThumbnail signals NullBitmapException, the thumbnail path is loaded through
     * ImageLoader2 instead, with the placeholder drawable.
     */
    private void showThumbnail(IMMessage message) {
        try {
            loadThumbnail(message);
        } catch (NullBitmapException e) {
            // preview's picture
            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            String smallFile = attachment.getThumbPath();
            ImageLoader2.with(photoView.getContext()).load(smallFile)
                    .placeholder(getPlaceholderResource()).into(photoView);
        }
    }


    /**
     * The fallback chain is original image, then a failure toast plus the thumbnail, then the
     * placeholder drawable if the thumbnail also fails.
     */
    private void showOriginImage(IMMessage message) {
        try {
            loadOriginImage(message);
        } catch (NullBitmapException e) {
            ToastUtil.show(getContext(), "图片加载失败");

            try {
                loadThumbnail(message);
            } catch (NullBitmapException e1) {
                photoView.setImageResource(getPlaceholderResource());
            }
        }
    }


    private void onDownloadFailed() {
        photoView.setImageResource(getPlaceholderResource());
        ToastUtil.show(getContext(), "图片加载失败");
    }


    /**
     * Throws NullBitmapException when there is no thumbnail path or decoding returns null. GIF
     * extensions skip BitmapDecoder and go to ImageLoader2. Other images are decoded with a sample
     * size that ImageSizeCalculator computes against the screen size.
     */
    private void loadThumbnail(IMMessage message) throws NullBitmapException {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String smallFile = attachment.getThumbPath();

        if (TextUtils.isEmpty(smallFile)) {
            throw new NullBitmapException();
        }

        if (MediaTypes.isGif(attachment.getExtension())) {
            ImageLoader2.with(photoView).load(smallFile).into(photoView);
            return;
        }

        Bitmap bitmap = BitmapDecoder.decode(
                smallFile,
                ImageSizeCalculator.getSampleSize(smallFile, screenWidth, screenHeight));

        if (bitmap == null) {
            throw new NullBitmapException();
        }

        photoView.setImageBitmap(bitmap);
    }


    private void loadOriginImage(IMMessage message) throws NullBitmapException {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String rawFile = attachment.getPath();

        if (TextUtils.isEmpty(rawFile)) {
            throw new NullBitmapException();
        }

        if (MediaTypes.isGif(attachment.getExtension())) {
            ImageLoader2.with(photoView).load(rawFile).into(photoView);
            return;
        }

        // Same flow as loadThumbnail, except that the original's sample size comes from the
        // getSampleSize overload that takes an extra false argument.
        Bitmap bitmap = BitmapDecoder.decode(
                rawFile,
                ImageSizeCalculator.getSampleSize(rawFile, false, screenWidth, screenHeight));

        if (bitmap == null) {
            throw new NullBitmapException();
        }

        photoView.setImageBitmap(bitmap);
    }


    /**
     * Always returns R.drawable.home_grayscale2, which is used for download failures and for the
     * last decode fallback.
     */
    private int getPlaceholderResource() {
        int placeHolder;

        placeHolder = R.drawable.home_grayscale2;

        return placeHolder;
    }


    private void notifyClick() {
        if (listener != null) {
            listener.onImageClick(message);
        }
    }


    /**
     * Without a listener this returns false, so the long press is reported as not consumed.
     */
    private boolean notifyLongClick() {
        if (listener != null) {
            return listener.onImageLongClick(message);
        }

        return false;
    }


    public interface ImageInteractionListener {
        void onImageClick(IMMessage message);

        boolean onImageLongClick(IMMessage message);
    }


    /**
     * Events for other messages are dropped through isTheSame. A matching event's message replaces
     * the stored one, so later checks such as onResume's see its new status and path. A ready
     * original is shown, a fail status shows the placeholder and a toast, and any other status is
     * ignored.
     */
    private Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (!message.isTheSame(MessageOriginalImageFragment.this.message)) {
                return;
            }

            MessageOriginalImageFragment.this.message = message;

            if (isOriginImageReady(message)) {
                showOriginImage(message);

                return;
            }

            if (message.getAttachStatus() == AttachStatusEnum.fail) {
                onDownloadFailed();
            }
        }
    };


    /**
     * Checked signal that a path was empty or decoding returned null, which lets callers step down
     * to the next fallback.
     */
    private class NullBitmapException extends Exception {
    }
}
