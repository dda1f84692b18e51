/*
 * Caps a ScrollView's height at maxHeight, read from attributes with a default of 640 pixels, by
 * measuring with an at-most height spec.
 */
package com.nortatec.app.commonapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.nortatec.app.commonapp.R;

/**
 * @CLASSNAME MaxHeightScrollView
 * @DESCRIPTION 高度限制
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = arr.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight,640); // 默认高度640px
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is replaced, not combined, so even an exact 1000-pixel height
        // from the parent becomes at most maxHeight, which is 640 by default.
        int maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, maxHeightSpec);
    }

}
