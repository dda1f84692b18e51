/*
 * An AppCompatImageView with only the three standard constructors and no behaviour of its own, so
 * layouts can declare it by this class name.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 店铺分享卡片的封面图
 */
public class SakuraImage extends AppCompatImageView {

    public SakuraImage(Context context) {
        super(context);
    }

    public SakuraImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SakuraImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
