/*
 * Binds a live-room list item. It looks up the video player, logo and text views once, rounds the
 * player's corners by clipping it to an outline, and starts the item's two Lottie animations.
 * VideoAutoPlayListener recognises this holder type and plays its video_player view.
 */
package com.nortatec.app.live.adapter.viewholder;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.nortatec.app.live.R;
import com.nortatec.app.live.adapter.controller.LivingCoverController;

/**
 * 功能描述：直播中布局类型
 */
public class LivingViewHolder extends BaseViewHolder {

    public VideoView videoPlayer;
    public LivingCoverController coverController;
    public ImageView roomLogo;
    public TextView roomNumber;
    public TextView roomTitle;
    public TextView roomDesc;

    public LivingViewHolder(View view) {
        super(view);
        // Created for each holder with the item's context, but not set on videoPlayer in this
        // constructor.
        coverController = new LivingCoverController(view.getContext());
        videoPlayer = view.findViewById(R.id.video_player);
        videoPlayer.setOutlineProvider(new RoundOutlineProvider());
        // Without clip-to-outline, the provider's rounded shape would not trim the video's
        // drawing.
        videoPlayer.setClipToOutline(true);
        roomLogo = view.findViewById(R.id.iv_room_logo);
        roomTitle = view.findViewById(R.id.tv_room_title);
        roomNumber = view.findViewById(R.id.tv_room_number);
        roomDesc = view.findViewById(R.id.tv_room_desc);

        LottieAnimationView animationView = view.findViewById(R.id.lottie_living);
        LottieAnimationView likedAnimationView = view.findViewById(R.id.lottie_likes);
        LottieAnimations.setAnimation(animationView, "live_motion");
        animationView.playAnimation();
        // The living badge loops; the likes animation gets no loop call here.
        animationView.loop(true);
        LottieAnimations.setAnimationWithImages(likedAnimationView, "live_list_like", "images_likes");
        likedAnimationView.playAnimation();
    }

    private class RoundOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The radius is 8 dp converted to pixels, recomputed from the view's current size
            // whenever the outline is requested.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp2px(view.getContext(), 8));
        }
    }
}
