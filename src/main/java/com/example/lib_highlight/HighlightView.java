/*
 * Dims the whole screen except the given target views and points at each target with an arrow and
 * either a tip picture or a white tip box. A screen-sized overlay bitmap is filled with maskColor.
 * onDraw cuts a blurred hole for each target into it with a zero-alpha DST_IN paint, then places
 * arrows above or below the target depending on which half of the screen the target sits in.
 * Setters return this for chaining, and most are only read at draw time. show() adds the view as
 * the top child of android.R.id.content; a touch release removes it and calls the DismissListener.
 */
package com.example.lib_highlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 在高亮指定 View 的同时绘制指向箭头，image 是箭头指向的图片。
 */
@SuppressLint("ViewConstructor")
public class HighlightView extends View {

    public static final int SHAPE_ROUND_RECT = 0;
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_OVAL = 2;
    public static final int BLUR_SOLID = 0;
    public static final int BLUR_NORMAL = 1;

    /**
     * Pixel gap between a cut-out and its arrow; arrow placement adds offset to it.
     */
    private static final int ARROW_GAP = 40; //箭头与高亮区域的间距
    private Canvas mCanvas;
    private Paint paint;
    private int screenWidth;
    private int screenHeight;
    /**
     * Only SHAPE_OVAL and SHAPE_ROUND_RECT have their own branches; any other value draws a
     * circle.
     */
    private int shape = SHAPE_ROUND_RECT; // 0矩形，1圆形，2椭圆
    /**
     * Written by each circle draw and read afterwards to push the arrow a further third of the
     * radius away.
     */
    private int circleRadius;

    private ArrayList<View> viewlist; // 需要高亮显示的 view.
    private int maskColor = 0x99000000; // 遮罩的颜色
    private int padding = 10; // 默认 padding
    private int offset = 0; // 默认高亮框大小偏移
    /**
     * Screen-sized mask that holes are cut into; mCanvas draws on it, and onDraw copies it to the
     * screen.
     */
    private Bitmap overlayBitmap;

    private Bitmap bitmapDownRight; //  箭头向右下的 bitmap;
    private Bitmap bitmapDownLeft; // 箭头向左下的 bitmap;
    private Bitmap bitmapUpLeft; // 箭头向左上的 bitmap;
    private Bitmap bitmapUpRight; // 箭头向右上的 bitmap;

    // 是否点击消失，默认点击消失
    private boolean dismissOnTouch = true;
    private View contentView;
    private DismissListener dismissListener;
    private Activity activity;
    /**
     * Indexed in step with viewlist: entry i is the picture shown for target i.
     */
    private ArrayList<Bitmap> tipImages;
    private boolean useCustomTip = false; //使用 drawTip 绘制提示框
    private View tipView; //用于截图的view
    public int blurStyle = BLUR_SOLID;

    private HighlightView(Activity activity) {
        super(activity);
        this.activity = activity;
        // The screen size must be known before initResources, which sizes the overlay bitmap from
        // it.
        readScreenSize(activity);
        initResources(activity);
    }

    public static HighlightView create(Activity activity) {
        return new HighlightView(activity);
    }

    private void readScreenSize(Context context) {
        // The cast means a context that is not an Activity throws ClassCastException.
        int[] screenSize = ScreenUtils.getScreenSize((Activity) context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
    }

    /**
     * 初始化资源.
     */
    private void initResources(Context context) {
        tipImages = new ArrayList<Bitmap>();
        viewlist = new ArrayList<View>();
        // show() adds this view to the content view, and dismissal removes it from there.
        contentView = ((Activity) getContext()).findViewById(android.R.id.content);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Zero alpha with DST_IN keeps destination pixels scaled by the source alpha, so any shape
        // drawn with this paint makes the mask transparent. The blur filter softens the edge over
        // 15 px.
        paint.setARGB(0, 255, 0, 0);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        BlurMaskFilter.Blur style = null;
        // blurStyle is read here in the constructor. setBlurStyle called after create() replaces
        // this paint's filter.
        switch (blurStyle) {
            case BLUR_NORMAL:
                style = BlurMaskFilter.Blur.NORMAL;
                break;
            case BLUR_SOLID:
                style = BlurMaskFilter.Blur.SOLID;
                break;
        }
        paint.setMaskFilter(new BlurMaskFilter(15, style));

        // ARGB_4444 keeps the full-screen mask at two bytes per pixel.
        overlayBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(overlayBitmap);
        mCanvas.drawColor(maskColor);

        bitmapDownRight = BitmapFactory.decodeResource(getResources(), R.drawable.hl_down_right);
        bitmapDownLeft = BitmapFactory.decodeResource(getResources(), R.drawable.hl_down_left);
        bitmapUpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.hl_up_left);
        bitmapUpRight = BitmapFactory.decodeResource(getResources(), R.drawable.hl_up_right);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (viewlist == null && tipImages == null) {
            return;
        }

        canvas.drawBitmap(overlayBitmap, 0, 0, null);

        // Targets are drawn only if tip images also exist. tipImages.get(i) then needs at least as
        // many images as targets, which addTarget and addTargetDefault keep by adding one of each.
        if (viewlist.size() > 0 && tipImages.size() > 0) {
            for (int i = 0; i < viewlist.size(); i++) {
                int left = 0, top = 0, right = 0, bottom = 0;
                int width = viewlist.get(i).getWidth();
                int height = viewlist.get(i).getHeight();
                try {
                    // Positions are measured relative to the first child of the content view. If
                    // that fails, all four edges stay 0, and shapes and arrows start from the
                    // top-left corner.
                    Rect rect = ViewRectUtils.getRelativeRect(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), viewlist.get(i));
                    left = rect.left;
                    top = rect.top;
                    right = rect.right;
                    bottom = rect.bottom;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The arrow height used to lift the arrow above the target; all four arrow bitmaps
                // are treated as having this height.
                int bitmapHeight = bitmapDownLeft.getHeight();
                int rectWidth = width;

                int markRoundLeft = left;

                // 绘制高亮区域
                switch (shape) {
                    case SHAPE_ROUND_RECT: {
                        // The round rect grows by padding plus offset on every side: padding 10
                        // and offset 5 widen a 200 px view to 230 px.
                        RectF oval = new RectF(left - padding - offset, top - padding - offset, right + padding + offset, bottom + padding + offset);
                        mCanvas.drawRoundRect(oval, 20, 20, paint);
                        break;
                    }
                    case SHAPE_OVAL: {
                        // The oval grows only by offset; padding is not applied.
                        RectF rectF = new RectF(left - offset, top - offset, right + offset, bottom + offset);
                        mCanvas.drawOval(rectF, paint);
                        break;
                    }
                    case SHAPE_CIRCLE:
                    default: {
                        // The radius is half the larger side plus half the offset. A 60x40 view
                        // gives 30, which is below 50, so the radius becomes 100.
                        circleRadius = (width > height ? width / 2 : height / 2) + offset / 2;
                        if (circleRadius < 50) { //半径过小时使用默认半径
                            circleRadius = 100;
                        }
                        mCanvas.drawCircle(left + width / 2f, top + height / 2f, circleRadius, paint);
                        break;
                    }
                }

                if (useCustomTip) {
                    // For a circle, the tip box height replaces the arrow height so the box clears
                    // the cut-out. For a target as wide as the screen, the box, at 70% of the
                    // width, is centred: on 1080 px it starts at 540 - 378 = 162.
                    if (shape == SHAPE_CIRCLE) {
                        bitmapHeight = (int) (screenWidth * 0.7 / 1.9);
                    }
                    if (width == screenWidth) {
                        markRoundLeft = (int) (screenWidth / 2 - (screenWidth * 0.7) / 2f);
                    }
                }

                // Chooses above or below: a target whose bottom is past mid-screen, and which
                // extends further below the middle than above it, gets its arrow above. With
                // screenHeight 2000, top 1100 and bottom 1300: 1000 - 1100 = -100 <= 300, so the
                // arrow goes above.
                if (bottom >= screenHeight / 2 && (screenHeight / 2 - top) <= bottom - screenHeight / 2) {
                    //高亮圆绘制在下半屏
                    int markLineHeight;
                    if (shape == SHAPE_CIRCLE) {
                        // The arrow top sits one arrow height plus ARROW_GAP and offset above the
                        // target, and a third of the radius higher for a circle.
                        markLineHeight = top - bitmapHeight - circleRadius / 3 - offset - ARROW_GAP;
                    } else {
                        markLineHeight = top - bitmapHeight - ARROW_GAP - offset;
                    }
                    //绘制箭头
                    if (right >= screenWidth / 2 && (screenWidth / 2 - markRoundLeft) <= right - screenWidth / 2) {
                        if (!useCustomTip) {
                            canvas.drawBitmap(bitmapDownRight, markRoundLeft + rectWidth / 2 - 100 - 40, markLineHeight, null);
                            if (tipImages.get(i) != null) {
                                canvas.drawBitmap(tipImages.get(i), markRoundLeft + rectWidth / 2 - 100 - tipImages.get(i).getWidth() / 2 - 40, markLineHeight - tipImages.get(i).getHeight(), null);

                            }
                        } else {
                            // For a full-width target, x is half its width, the screen centre;
                            // otherwise x is the target's centre.
                            drawTip(canvas, markRoundLeft, markLineHeight, width == screenWidth ? rectWidth / 2 : markRoundLeft + rectWidth / 2, true);
                        }
                    } else {
                        if (!useCustomTip) {
                            // Left-side arrows start at the target's centre, and the tip image is
                            // left-aligned with the arrow.
                            canvas.drawBitmap(bitmapDownLeft, markRoundLeft + rectWidth / 2f, markLineHeight, null);
                            if (tipImages.get(i) != null) {
                                canvas.drawBitmap(tipImages.get(i), markRoundLeft + rectWidth / 2f, markLineHeight - tipImages.get(i).getHeight(), null);
                            }
                        } else {
                            drawTip(canvas, markRoundLeft, markLineHeight, width == screenWidth ? rectWidth / 2 : markRoundLeft + rectWidth / 2, true);
                        }
                    }
                } else {
                    // 标注线的高度
                    int markLineHeight;
                    if (shape == SHAPE_CIRCLE) {
                        // Below the target, the arrow starts ARROW_GAP plus offset under its
                        // bottom edge, and a third of the radius further down for circles.
                        markLineHeight = bottom + offset + ARROW_GAP + circleRadius / 3;
                    } else {
                        markLineHeight = bottom + offset + ARROW_GAP;
                    }

                    if (right >= screenWidth / 2 && (screenWidth / 2 - markRoundLeft) <= right - screenWidth / 2) {
                        if (!useCustomTip) {
                            canvas.drawBitmap(bitmapUpRight, markRoundLeft + rectWidth / 2 - 100 - 40, markLineHeight, null);
                            if (tipImages.get(i) != null) {
                                canvas.drawBitmap(tipImages.get(i), markRoundLeft + rectWidth / 2 - 100 - tipImages.get(i).getWidth() / 2, markLineHeight + bitmapUpRight.getHeight(), null);
                            }
                        } else {
                            drawTip(canvas, markRoundLeft, markLineHeight, markRoundLeft + rectWidth / 2, false);
                        }
                    } else {
                        if (!useCustomTip) {
                            canvas.drawBitmap(bitmapUpLeft, markRoundLeft + rectWidth / 2f, markLineHeight, null);
                            if (tipImages.get(i) != null) {
                                canvas.drawBitmap(tipImages.get(i), markRoundLeft + rectWidth / 2f, markLineHeight + bitmapUpLeft.getHeight(), null);
                            }
                        } else {
                            drawTip(canvas, markRoundLeft, markLineHeight, markRoundLeft + rectWidth / 2, false);
                        }
                    }
                }
            }
        } else if (tipImages.size() > 0) {
            // 只在屏幕居中位置显示Tip
            canvas.drawBitmap(tipImages.get(0), (screenWidth - tipImages.get(0).getWidth()) / 2f, (screenHeight - tipImages.get(0).getHeight()) / 2f, null);
        }
    }

    /**
     * Renders the tip view into a bitmap the size of the tip box: it is measured with no limits,
     * laid out at box size, then read back from its drawing cache. A null view gives null.
     */
    private Bitmap captureView(View viewTip) {
        if (viewTip != null) {
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            viewTip.measure(width, height);
            viewTip.layout(0, 0, (int) getRectWidth(), (int) getRectHeight());
            viewTip.buildDrawingCache();
            return viewTip.getDrawingCache();
        }
        return null;

    }

    /**
     * The tip box is 70% of the screen width, and its height is that width over 1.9: 756 by about
     * 398 on a 1080 px screen.
     */
    private double getRectWidth() {
        return screenWidth * 0.7;
    }

    private double getRectHeight() {
        return screenWidth * 0.7 / 1.9;
    }

    /**
     * Draws the white rounded tip box with a triangle pointing at x, then draws the captured
     * tipView scaled into the box. With top true, the box ends one gap below markLineHeight and
     * the triangle hangs from its bottom edge. Otherwise the box starts there and the triangle
     * rises from its top edge.
     */
    private void drawTip(Canvas canvas, float l, float markLineHeight, int x, boolean top) {
        // Gap and arrow width follow the screen height, and the integer division happens before
        // widening to float, so 2000 px gives 50 and 40.
        float gap = screenHeight / 40;

        float arrowWidth = screenHeight / 50;
        double rectHeight = getRectHeight();
        double rectWid = getRectWidth();

        float rectShapeBottom = markLineHeight + gap;

        // A box at the very left edge is inset by 3% of the screen width (32.4 px on 1080).
        if (l == 0) {
            l = (float) (screenWidth * 0.03);
        }

        //1、绘制Rect
        Paint paint = new Paint();
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        RectF rect = new RectF();
        double right = l + rectWid;
        float rightX = (float) right;
        float rectShapeTop;
        if (top) {
            rectShapeTop = (float) (rectShapeBottom - rectHeight);
        } else {
            rectShapeTop = rectShapeBottom;
            rectShapeBottom = (float) (rectShapeBottom + rectHeight);
        }
        // A box overflowing the right edge is shifted left so its right side sits 3% inside the
        // screen; its width stays at 70%.
        if (right > screenWidth) {
            l = (float) (screenWidth - rectWid - screenWidth * 0.03);
            rightX = (float) (screenWidth - screenWidth * 0.03);
        }
        rect.set(l, rectShapeTop, rightX, rectShapeBottom);
        canvas.drawRoundRect(rect, 12, 12, paint);

        // 2、绘制箭头
        Path path = new Path();
        float halfArrowWidth = arrowWidth / 2f;
        float partLeft = x - halfArrowWidth;

        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        float halfGap = gap / 2f;
        float baseY = rectShapeTop;
        // The triangle's tip lies half a gap outside the box edge that faces the target.
        float tipY = baseY - halfGap;
        if (top) {
            baseY = (float) (baseY + rectHeight);
            tipY = baseY + halfGap;
        }

        path.moveTo(partLeft, baseY);
        path.lineTo(halfArrowWidth + partLeft, tipY);
        path.lineTo(partLeft + arrowWidth, baseY);
        path.close();

        canvas.drawPath(path, paint); // 画出直线的三角形

        //绘制截图到提示框
        if (captureView(tipView) != null) {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Rect rectSrc = new Rect();
            rectSrc.set(0, 0, captureView(tipView).getWidth(), captureView(tipView).getHeight());
            canvas.drawBitmap(captureView(tipView), rectSrc, rect, paint);
        }
    }

    private void drawLines(String[] strings, Canvas c, Point p, Paint.Align align, double angle) {
        final TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(ScreenUtils.spToPx(getContext(), 14f));
        textPaint.setTextAlign(align);
        textPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = -fontMetrics.top + fontMetrics.bottom;
        int length = strings.length;
        float y = ((length - 1) * textHeight + (-fontMetrics.ascent + fontMetrics.descent)) / 2F - fontMetrics.bottom;
        String[] colorString = {"#333333", "#333333", "#01542A"};
        //逐行绘制文字，整体相对于 p 垂直居中
        for (int i = 0; i < length; i++) {
            String s = "" + strings[i];
            c.drawText(s, p.x, p.y + (-(length - i - 1) * textHeight + y), textPaint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so touches never reach the views under the overlay. Only a
        // release with dismissOnTouch set hides the view, detaches it from the content view and
        // notifies the listener.
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouch) {
            setVisibility(View.GONE);
            if (contentView != null) {
                ((ViewGroup) contentView).removeView(this);
            }

            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            return true;
        }
        return true;
    }

    public HighlightView setMaskColor(int color) {
        try {
            // Takes a color resource id, not a color value. The new color replaces the
            // current mask.
            maskColor = ContextCompat.getColor(getContext(), color);
            mCanvas.drawColor(maskColor, PorterDuff.Mode.SRC);
        } catch (Exception e) {
            // A failed lookup is printed and swallowed; maskColor then keeps its previous value
            // and the mask is not redrawn.
            e.printStackTrace();
        }
        return this;
    }

    public HighlightView setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public HighlightView setBlurStyle(int style) {
        this.blurStyle = style;
        // Any value other than BLUR_NORMAL gives SOLID; the 15 px radius matches the filter set in
        // initResources.
        paint.setMaskFilter(new BlurMaskFilter(15, style == BLUR_NORMAL ? BlurMaskFilter.Blur.NORMAL : BlurMaskFilter.Blur.SOLID));
        return this;
    }

    public HighlightView addTarget(View r, int id) {
        try {
            // One view and one image are added together, keeping viewlist and tipImages paired by
            // index for onDraw. decodeResource can yield null, and onDraw skips null images.
            viewlist.add(r);
            tipImages.add(BitmapFactory.decodeResource(getResources(), id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public HighlightView addTargetDefault(View r) {
        try {
            viewlist.add(r);
            tipImages.add(BitmapFactory.decodeResource(getResources(), R.drawable.hl_down_left));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public HighlightView addTipImage(int id) {
        try {
            // Adds an image with no target. With no targets, the first image is shown centred;
            // with targets, images are matched to targets purely by index.
            tipImages.add(BitmapFactory.decodeResource(getResources(), id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 触摸是否消失
     */
    public HighlightView setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    /**
     * 设置Padding
     */
    public HighlightView setPadding(int padding) {
        // Padding is used only by the round-rect shape.
        this.padding = padding;
        return this;
    }

    /**
     * 设置偏移量
     */
    public HighlightView setOffset(int offSet) {
        // The offset widens every highlight shape and pushes arrows further out by the same
        // amount.
        this.offset = offSet;
        return this;
    }

    /**
     * 消失的接口回调
     */
    public HighlightView setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * 重置整个画布，覆盖所有信息
     */
    public HighlightView resetCanvas() {
        // Clears the mask to transparent, then refills it with maskColor through a fresh canvas on
        // the same bitmap, which erases every cut-out.
        if (mCanvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mCanvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        mCanvas = new Canvas(overlayBitmap);
        mCanvas.drawColor(maskColor);
        return this;
    }

    public HighlightView setUseCustomTip(boolean useCustomTip) {
        this.useCustomTip = useCustomTip;
        return this;
    }

    public HighlightView setTipView(View tipView) {
        this.tipView = tipView;
        return this;
    }

    /**
     * 显示引导层.
     */
    public void show() {
        // Adding at index childCount puts the overlay above all existing content, filling the
        // parent; without a content view, nothing is shown.
        if (contentView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int childCount = ((ViewGroup) contentView).getChildCount();
            ((ViewGroup) contentView).addView(this, childCount, params);
        }
    }

    /**
     * Called after the view has hidden and removed itself on a touch release.
     */
    public interface DismissListener {
        public void onDismiss();
    }

}
