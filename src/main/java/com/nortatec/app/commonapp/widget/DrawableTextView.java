/*
 * Shows compound drawables at fixed pixel sizes for each side instead of their intrinsic sizes.
 * Sizes start at 10 px per side, are read from the XXDrawableTextView attributes in init, and can
 * be changed by setDrawableSize or setLeftSize. The overridden
 * setCompoundDrawablesWithIntrinsicBounds stores the four drawables, sets the bounds of each
 * non-null one from the stored size and passes them to setCompoundDrawables. Because the drawables
 * are stored, setDrawableSize can re-apply them at a new size. setLeftSize only requests layout
 * and does not touch bounds, so its size is used the next time the drawables are applied.
 */
package com.nortatec.app.commonapp.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortatec.app.commonapp.R;

@SuppressLint("AppCompatCustomView")
public class DrawableTextView extends TextView {

    /**
     * Values for the which argument of setDrawableSize; any other value changes no size but still
     * re-applies the stored drawables.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_TOP = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_BOTTOM = 3;

    /**
     * 记录左右上下外部设置的drawable大小
     */
    int leftWidth = 10;
    int leftHeight = 10;

    int topWidth = 10;
    int topHeight = 10;

    int rightWidth = 10;
    int rightHeight = 10;

    int bottomWidth = 10;
    int bottomHeight = 10;

    /**
     * 记录左右上下drawable
     */
    Drawable leftDrawable;
    Drawable topDrawable;
    Drawable rightDrawable;
    Drawable bottomDrawable;

    /**
     * 盛放画笔
     */

    Paint strokePaint;
    Paint fillPaint;

    /**
     * drawable 边界矩形
     */
    Rect bounds;

    /**
     * 包含三个参数的构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // init runs after super, when the size fields already hold their 10 px initial values, so
        // attributes found in init overwrite those defaults.
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 包含四个参数的构造函数，为方便使用，直接写为同包含三个参数的构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        // init is given defStyleAttr but not defStyleRes, so the size attributes are looked up
        // with style resource 0; defStyleRes reaches only the superclass.
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public DrawableTextView(Context context) {
        this(context, null, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.XXDrawableTextView, // 属性列表
                defStyleAttr, //设置的Theme
                0 //style
        );

        //遍历拿到配置参数
        int count = typedArray.getIndexCount();
        // getIndexCount and getIndex visit only the attributes actually set, so an absent size
        // keeps its field value of 10 and the fallback passed to getDimensionPixelSize is not used
        // for it.
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.XXDrawableTextView_drawableWidth_left) {
                leftWidth = typedArray.getDimensionPixelSize(index, 10);
            } else if (index == R.styleable.XXDrawableTextView_drawableHeight_left) {
                leftHeight = typedArray.getDimensionPixelSize(index, 10);
            } else if (index == R.styleable.XXDrawableTextView_drawableWidth_top) {
                topWidth = typedArray.getDimensionPixelSize(index, 10);
            } else if (index == R.styleable.XXDrawableTextView_drawableHeight_top) {
                topHeight = typedArray.getDimensionPixelSize(index, 10);
            } else if (index == R.styleable.XXDrawableTextView_drawableWidth_right) {
                rightWidth = typedArray.getDimensionPixelSize(index, 10);
            } else if (index == R.styleable.XXDrawableTextView_drawableHeight_right) {
                rightHeight = typedArray.getDimensionPixelSize(index, 10);
            } else if (index == R.styleable.XXDrawableTextView_drawableWidth_bottom) {
                bottomWidth = typedArray.getDimensionPixelSize(index, 10);
            } else if (index == R.styleable.XXDrawableTextView_drawableHeight_bottom) {
                bottomHeight = typedArray.getDimensionPixelSize(index, 10);
            }
        }
        typedArray.recycle();
        // Java field initializers run after the superclass constructor, so any call to the
        // override made from there saw sizes of 0; re-applying the stored drawables here sets
        // their bounds with the sizes just read. With none stored this passes four nulls.
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    /**
     * 设置关于left的大小
     *
     * @param w
     * @param h
     */
    public void setLeftSize(int w, int h) {
        leftWidth = w;
        leftHeight = h;
        // requestLayout does not change the left drawable's bounds; they take the new size only
        // when the drawables are next applied, for example through setDrawableSize or
        // setCompoundDrawablesWithIntrinsicBounds.
        requestLayout();
    }

    /**
     * 设置关于四个drawable
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        // Stored so that setDrawableSize and init can re-apply the same drawables at new sizes.
        leftDrawable = left;
        topDrawable = top;
        rightDrawable = right;
        bottomDrawable = bottom;

        // Each bound starts at the origin with the stored size, e.g. leftWidth 24 and leftHeight
        // 16 give bounds (0, 0, 24, 16); null drawables are skipped.
        if (null != left) {
            left.setBounds(0, 0, leftWidth, leftHeight);
        }
        if (null != right) {
            right.setBounds(0, 0, rightWidth, rightHeight);
        }
        if (null != top) {
            top.setBounds(0, 0, topWidth, topHeight);
        }
        if (null != bottom) {
            bottom.setBounds(0, 0, bottomWidth, bottomHeight);
        }
        // setCompoundDrawables draws with the bounds just set, not the intrinsic sizes the
        // superclass version of this method would apply.
        setCompoundDrawables(left, top, right, bottom);
    }

    public void setDrawableSize(int w, int h, int which) {
        // The checks are separate ifs, but only one can match since the constants differ.
        if (which == POSITION_LEFT) {
            leftWidth = w;
            leftHeight = h;
        }

        if (which == POSITION_TOP) {
            topWidth = w;
            topHeight = h;
        }

        if (which == POSITION_RIGHT) {
            rightWidth = w;
            rightHeight = h;
        }

        if (which == POSITION_BOTTOM) {
            bottomWidth = w;
            bottomHeight = h;
        }
        // Re-applying the stored drawables makes the new size visible at once.
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
