/*
 * Tests the highlight overlay under Robolectric with native graphics. One test checks the target's
 * rectangle, and that a drawn overlay spans the content width and has a non-transparent mask at a
 * corner. The other checks that a touch removes a dismiss-on-touch overlay and calls its listener.
 * Helpers lay out a screen with one target at fixed margins and render the overlay into a bitmap.
 */
package com.example.lib_highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortatec.app.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The guide overlay: a mask over the screen around the given targets.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighlightViewTest extends AppTest {

    @Test
    public void overlayMasksScreenAroundTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View target = screenWithTarget(activity);
        // The target's rectangle is found relative to the content's root view.
        assertEquals(new Rect(60, 100, 260, 200), ViewRectUtils.getRelativeRect(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), target));
        HighlightView view = HighlightView.create(activity)
                .setShape(HighlightView.SHAPE_ROUND_RECT).setPadding(0).setOffset(0).addTargetDefault(target);
        Bitmap overlay = draw(activity, view);
        // The overlay covers the whole screen with the mask.
        assertEquals(activity.getWindow().getDecorView().findViewById(android.R.id.content).getWidth(), overlay.getWidth());
        // Pixel (2, 2) lies well outside the target's Rect(60, 100, 260, 200), so any alpha above
        // zero there shows the mask was drawn.
        assertTrue(Color.alpha(overlay.getPixel(2, 2)) > 0);
    }

    @Test
    public void touchDismissesWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View target = screenWithTarget(activity);
        // A one-element array lets the lambda set a flag that the test reads afterwards.
        boolean[] dismissed = {false};
        HighlightView view = HighlightView.create(activity).addTargetDefault(target)
                .setDismissOnTouch(true).setDismissListener(() -> dismissed[0] = true);
        view.show();
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (10, 10), outside the target, is handed straight to onTouchEvent.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(dismissed[0]);
        // Dismissing must also detach the overlay from its parent.
        assertNull(view.getParent());
    }

    /** A 200x100 target at (60, 100) in the content. */
    private static View screenWithTarget(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        // 200x100 layout params with margins 60 and 100 place the target at Rect(60, 100, 260,
        // 200) inside the root.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = 60;
        params.topMargin = 100;
        root.addView(target, params);
        activity.setContentView(root);
        // The screen is laid out at once, so the target has its position before the test reads it.
        layout(activity);
        return target;
    }

    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out at exactly the screen size, so every view gets fixed
        // bounds for the assertions.
        int[] size = ScreenUtils.getScreenSize(activity);
        decor.measure(View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size[1], View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, size[0], size[1]);
    }

    private static Bitmap draw(Activity activity, HighlightView view) {
        view.show();
        // The screen is laid out again after show, so the newly added overlay has a size before
        // the bitmap is created from its width and height.
        layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The holes are cut into the mask while drawing, so they show from the second frame on.
        view.draw(new Canvas(bitmap));
        view.draw(new Canvas(bitmap));
        ((FrameLayout) view.getParent()).removeView(view);
        // The overlay has already been removed from its parent, so the screen is left as it was
        // before drawing.
        return bitmap;
    }
}
