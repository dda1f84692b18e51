/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a Lottie animation inflated from
 * layout_refresh_header. While the user pulls, the pull percentage reported by the layout is
 * mapped directly onto the animation's progress. When the refresh starts, the animation plays, and
 * when the refresh finishes it is cancelled with no extra finishing time. The header uses the
 * Translate spinner style, does not support horizontal drag, and ignores state changes and theme
 * colours.
 */
package com.nortatec.app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新头部, 使用Lottie动画展示下拉进度
 */
public class JDRefreshHeader extends FrameLayout implements RefreshHeader {

    /**
     * Every constructor sets this once through initView, and each callback uses it without a null
     * check, so the layout must contain lottie_refresh_view.
     */
    private LottieAnimationView animationView;

    /**
     * Delegates through the two-argument constructor to the three-argument one, so initView runs
     * once for each instance.
     */
    public JDRefreshHeader(Context context) {
        this(context, null);
    }

    public JDRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JDRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = 21)
    public JDRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Attaches the inflated children to this FrameLayout itself, which lets the findViewById
        // below find the animation view.
        inflate(getContext(), R.layout.layout_refresh_header, this);
        animationView = (LottieAnimationView) findViewById(R.id.lottie_refresh_view);
        // Loads the animation named loading, with its image assets from the images folder, through
        // LottieAnimations.
        LottieAnimations.setAnimationWithImages(animationView,
                "loading", "images");
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the header moves along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    /**
     * 拖动或回弹过程中被回调, 按下拉百分比设置动画进度
     *
     * @param isDragging    是否正在被拖动
     * @param percent       下拉百分比
     * @param offset        当前偏移
     * @param headerHeight  Header最大高度
     * @param extendHeight  Header最大拉伸高度
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // A percent above 1 comes from pulling past the header height and is ignored, so the
        // animation holds its last in-range frame. For example, 0.6 sets progress to 0.6, while
        // 1.4 leaves the progress unchanged.
        if (percent >= 0 && percent <= 1) {
            animationView.setProgress(percent);
        }
    }

    /**
     * 播放Lottie动画
     *
     * @param layout       刷新布局
     * @param headerHeight Header最大高度
     * @param extendHeight Header最大拉伸高度
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
        // Switches from drag-driven progress to normal playback once the refresh begins.
        animationView.playAnimation();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    /**
     * 刷新动作完成之后被回调
     *
     * @param layout  刷新布局
     * @param success 是否刷新成功
     * @return 完成动画所需时间
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returning 0 means the header needs no extra time for a finishing animation.
        animationView.cancelAnimation();
        return 0;
    }

    /**
     * 初始化时被调用
     *
     * @param kernel        内核
     * @param headerHeight  Header最大高度
     * @param extendHeight  Header最大拉伸高度
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {

    }

    /**
     * 刷新状态改变
     *
     * @param layout     刷新布局
     * @param oldState   之前的状态
     * @param newState   当前的状态
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * 设置主题颜色(未使用)
     */
    @Override
    public void setPrimaryColors(int... colors) {}
}
