/*
 * Computes a view's rectangle in the coordinates of a chosen ancestor; HighlightView uses it to
 * place cut-outs. It sums each view's hit-rect offset on the way up the parent chain, then takes
 * the width and height from the child's measured size.
 */
package com.example.lib_highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class ViewRectUtils {

    private static final String NO_SAVE_STATE_TAG = "NoSaveStateFrameLayout";

    /**
     * 获取子view相对于父view的Rect
     * <br>
     * <p>注意：child和parent必须存在于父子树结构中，否则可能抛出异常
     * @param parent
     * @param child
     * @return
     */
    public static Rect getRelativeRect(View parent, View child) {
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }

        View decor = null;
        final Context context = child.getContext();
        if (context instanceof Activity) {
            decor = ((Activity) context).getWindow().getDecorView();
        }
        final Rect result = new Rect();
        final Rect childRect = new Rect();
        // A view measured against itself gets its hit rect in its own parent's coordinates.
        if (child == parent) {
            child.getHitRect(result);
            return result;
        }

        View tmpView = child;
        // The walk stops at the parent or at the window's decor view, so a parent that is not an
        // ancestor yields coordinates relative to the decor view.
        while (tmpView != decor && tmpView != parent) {

            tmpView.getHitRect(childRect);
            if (!tmpView.getClass().equals(NO_SAVE_STATE_TAG)) {
                result.left += childRect.left;
                result.top += childRect.top;
            }
            tmpView = (View) tmpView.getParent();
        }
        // Measured size is used, so the rectangle ignores any scale applied to the child.
        result.right = result.left + child.getMeasuredWidth();
        result.bottom = result.top + child.getMeasuredHeight();
        return result;
    }
}
