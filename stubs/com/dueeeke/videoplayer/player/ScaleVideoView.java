// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.widget.ScaleTextureView;

/**
 * VideoView drawn on a ScaleTextureView: a gesture controller hands its touches to the texture
 * for pinch zoom, and hears back each scale change.
 */
public class ScaleVideoView extends VideoView {

    public ScaleVideoView(@NonNull Context context) {
        super(context);
    }

    public ScaleVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TextureView createTextureView() {
        return new ScaleTextureView(getContext());
    }

    @Override
    public void setVideoController(@Nullable BaseVideoController controller) {
        super.setVideoController(controller);
        ScaleTextureView textureView = (ScaleTextureView) mTextureView;
        if (controller instanceof GestureVideoController) {
            textureView.setVideoController((GestureVideoController) controller);
            textureView.setTextureScaleListener((GestureVideoController) controller);
        } else {
            textureView.setVideoController(null);
            textureView.setTextureScaleListener(null);
        }
    }

    /**
     * Back to the unzoomed size.
     */
    public void resetScale() {
        ((ScaleTextureView) mTextureView).resetScale();
    }
}
