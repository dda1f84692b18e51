package com.nortatec.app.commonapp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.commonapp.handler.MessageCallback;
import com.nortatec.app.commonapp.handler.WeakHandler;
import com.nortatec.app.commonapp.widget.JDAppBarView;
import com.nortatec.app.commonapp.widget.dialog.LoadingDialog;
import com.nortatec.app.event.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId() (under an app bar when
 * isTitleBarEnabled()), binds ButterKnife to it and keeps an overlay for empty and error states;
 * the fragment is registered for EventBus once its view exists.
 */
public abstract class BaseFragment extends Fragment implements MessageCallback {

    private static final long SUBMIT_INTERVAL = 1000;

    protected Context context;
    protected Context mContext;
    protected Activity activity;
    protected Handler messageHandler;

    private View contentView;
    private FrameLayout contentLayout;
    private JDAppBarView appBarView;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView emptyButton;
    private LoadingDialog loadingDialog;
    private Unbinder unbinder;
    private boolean lazyLoaded;
    private long lastSubmitTime;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentLayout = new FrameLayout(inflater.getContext());
        emptyLayout = null;
        inflater.inflate(getLayoutId(), contentLayout, true);
        if (isTitleBarEnabled()) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            appBarView = new JDAppBarView(inflater.getContext());
            if (showsBackButton()) {
                appBarView.getToolbar().setNavigationOnClickListener(
                        v -> getHostActivity().onBackPressed());
            } else {
                appBarView.getToolbar().setNavigationIcon(null);
            }
            root.addView(appBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            contentView = root;
        } else {
            contentView = contentLayout;
        }
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersive()) {
            ImmersionBar.with(this).keyboardEnable(true)
                    .setOnKeyboardListener(this::onSoftKeyboardChanged).init();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After onViewCreated, so sticky events find the views the subclass built there.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded && isLazyLoadEnabled()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    /**
     * Whether an app bar with title (setTitle) is put above the layout.
     */
    protected boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * Whether the app bar's back button closes the host screen.
     */
    protected boolean showsBackButton() {
        return false;
    }

    /**
     * Whether the page supports pull to refresh; read by subclasses.
     */
    protected boolean isRefreshable() {
        return false;
    }

    /**
     * Whether the page may be swiped; read by subclasses and hosts.
     */
    protected boolean isSwipeEnabled() {
        return supportsSwipe();
    }

    /**
     * Same role as isSwipeEnabled().
     */
    protected boolean supportsSwipe() {
        return false;
    }

    /**
     * Whether the page pages its content; read by subclasses and hosts.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    /**
     * Whether onLazyLoad() runs on the first resume.
     */
    protected boolean isLazyLoadEnabled() {
        return isLazyEnabled();
    }

    /**
     * Same role as isLazyLoadEnabled().
     */
    protected boolean isLazyEnabled() {
        return isLazyLoad();
    }

    /**
     * Same role as isLazyLoadEnabled().
     */
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Runs once, on the first resume, when lazy loading is enabled; also the empty view's button.
     */
    protected void onLazyLoad() {
        lazyLoad();
    }

    /**
     * Same role as onLazyLoad().
     */
    protected void lazyLoad() {
    }

    /**
     * Whether the fragment takes keyboard changes from ImmersionBar (onSoftKeyboardChanged).
     */
    protected boolean isImmersive() {
        return isImmersionEnabled();
    }

    /**
     * Same role as isImmersive().
     */
    protected boolean isImmersionEnabled() {
        return shouldTransparentBar();
    }

    /**
     * Same role as isImmersive().
     */
    protected boolean shouldTransparentBar() {
        return false;
    }

    /**
     * Whether colours come from the hot package (ThemeViews).
     */
    protected boolean isThemeEnabled() {
        return true;
    }

    /**
     * Same role as isThemeEnabled().
     */
    protected boolean isSkinEnabled() {
        return isThemeEnabled();
    }

    /**
     * Called when the soft keyboard opens or closes (isImmersive() only).
     */
    public void onSoftKeyboardChanged(boolean visible, int height) {
    }

    /**
     * Keyboard change handed on by the host screen; goes to onSoftKeyboardChanged.
     */
    public void onStateChanged(boolean isOpen, int keyboardHeight) {
        onSoftKeyboardChanged(isOpen, keyboardHeight);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBus(Event event) {
    }

    @Override
    public void onMessage(Message msg) {
    }

    /**
     * Main-thread handler whose messages reach onMessage.
     */
    public Handler getHandler() {
        if (messageHandler == null) {
            messageHandler = new WeakHandler<>(this);
        }
        return messageHandler;
    }

    /**
     * Same as getHandler().
     */
    public Handler getUiHandler() {
        return getHandler();
    }

    public Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    /**
     * The root view made by onCreateView.
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * The parent fragment, or the host activity for a top-level fragment.
     */
    public Object getCallbackHost() {
        return getParentFragment() != null ? getParentFragment() : getHostActivity();
    }

    public void setTitle(int resId) {
        if (appBarView != null) {
            appBarView.setTitle(resId);
        }
    }

    /**
     * The bar drawn behind the status bar and title.
     */
    public View getStatusBarView() {
        return appBarView != null ? appBarView.getAppBarLayout() : null;
    }

    /**
     * Shows the child fragment under tag in the container: adds it the first time, shows it after.
     */
    public void addChildFragment(@IdRes int containerId, Fragment fragment, String tag) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentByTag(tag);
        if (current == null) {
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(current);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as addChildFragment.
     */
    public void addFragment(@IdRes int containerId, Fragment fragment, String tag) {
        addChildFragment(containerId, fragment, tag);
    }

    /**
     * True when called again within a second of the last accepted call, so repeated taps are
     * dropped.
     */
    protected boolean isSubmitHandled() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastSubmitTime < SUBMIT_INTERVAL) {
            return true;
        }
        lastSubmitTime = now;
        return false;
    }

    /**
     * Same as isSubmitHandled().
     */
    protected boolean isSending() {
        return isSubmitHandled();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getHostActivity());
        }
        loadingDialog.scheduleShow();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.scheduleHide();
        }
    }

    /**
     * Same as showLoading().
     */
    public void showProgress() {
        showLoading();
    }

    /**
     * Same as hideLoading().
     */
    public void hideProgress() {
        hideLoading();
    }

    /**
     * Hides the empty or error state.
     */
    public void showContent() {
        hideEmptyView();
    }

    public void hideEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    protected void showEmpty() {
        showEmptyView("", 0);
    }

    protected void showLoadError() {
        showErrorView("");
    }

    public void showErrorView(String text) {
        showEmptyView(text, 0);
    }

    public void showEmptyView(String text, int iconRes) {
        showEmptyView(text, iconRes, false, null);
    }

    public void showEmptyView(String text, int iconRes, int backgroundColor, boolean showButton,
                              String buttonText) {
        showEmptyView(text, iconRes, showButton, buttonText);
        emptyLayout.setBackgroundColor(getResources().getColor(backgroundColor));
    }

    /**
     * Puts the empty state over the content: icon, text and an optional button that runs
     * onLazyLoad().
     */
    public void showEmptyView(String text, int iconRes, boolean showButton, String buttonText) {
        if (emptyLayout == null) {
            Context ctx = contentLayout.getContext();
            emptyLayout = new LinearLayout(ctx);
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            emptyLayout.setGravity(Gravity.CENTER);
            emptyLayout.setClickable(true);
            emptyIcon = new ImageView(ctx);
            emptyText = new TextView(ctx);
            emptyText.setGravity(Gravity.CENTER);
            emptyButton = new TextView(ctx);
            emptyButton.setGravity(Gravity.CENTER);
            emptyButton.setOnClickListener(v -> onLazyLoad());
            emptyLayout.addView(emptyIcon);
            emptyLayout.addView(emptyText);
            emptyLayout.addView(emptyButton);
            contentLayout.addView(emptyLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (iconRes != 0) {
            emptyIcon.setImageResource(iconRes);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyIcon.setVisibility(View.GONE);
        }
        emptyText.setText(text);
        emptyButton.setText(buttonText);
        emptyButton.setVisibility(showButton && !TextUtils.isEmpty(buttonText) ? View.VISIBLE : View.GONE);
        emptyLayout.setBackgroundColor(0);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
