/*
 * A PhotoView that only adds the three usual view constructors, so it can be built in code or
 * inflated from XML; all zoom and tap behaviour comes from PhotoView.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * 可双指缩放、双击放大的图片, 单击作为点击.
 */
public class PinchImageView extends PhotoView {

    public PinchImageView(Context context) {
        super(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
