/*
 * Gives every screen a shared lifecycle. onCreate builds a vertical root with the optional app bar
 * above a weighted FrameLayout that holds the subclass layout. onDestroy undoes the EventBus
 * registration, the queued handler messages, the loading dialog and the ButterKnife binding. The
 * loading dialog, empty view and message handler are created on first use and then reused.
 * onCreate reads the hooks showToolbar, getLayoutId, isImmersionEnabled and useEventBus in that
 * order.
 */
package com.nortatec.app.commonapp.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.commonapp.R;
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
 * Base of the app's screens. onCreate puts the layout of getLayoutId() under an optional app bar
 * (hasAppBar), binds ButterKnife, sets up the status bar with its keyboard listener
 * (onStateChanged) and registers for EventBus when useEventBus() is true.
 */
public abstract class BaseActivity extends AppCompatActivity implements MessageCallback {

    /**
     * Both point to this activity once onCreate has run; they are null before then.
     */
    protected Context context;
    protected Context mContext;
    /**
     * Null when showToolbar() returned false; getRightInfoView then returns null.
     */
    protected JDAppBarView appBarView;

    /**
     * Holds the subclass layout and, once it has been shown, the empty view laid over it.
     */
    private FrameLayout contentLayout;
    private TextView emptyView;
    /**
     * Created on first use and shared by all the loading methods, so settings made by one call
     * stay until another call replaces them.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created by getMessageHandler; onDestroy clears its queued messages.
     */
    private WeakHandler<BaseActivity> messageHandler;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        // The views are put together in code, not from a layout file, so every subclass gets the
        // same app bar and content area.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (showToolbar()) {
            appBarView = new JDAppBarView(this);
            // The toolbar's navigation icon behaves like the back key.
            appBarView.getToolbar().setNavigationOnClickListener(v -> onBackPressed());
            root.addView(appBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        contentLayout = new FrameLayout(this);
        // A height of 0 with a weight of 1 makes the content area fill whatever height the app bar
        // leaves.
        root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // getLayoutId is called twice, so it must return the same value each time; 0 leaves the
        // content area empty for subclasses that add views themselves.
        if (getLayoutId() != 0) {
            getLayoutInflater().inflate(getLayoutId(), contentLayout, true);
        }
        setContentView(root);
        // getTitle() here is the activity's label unless a title was set earlier; later changes
        // reach the bar through onTitleChanged.
        if (appBarView != null) {
            appBarView.setTitle(getTitle());
        }
        // Binding comes after setContentView so ButterKnife can find the views of the subclass
        // layout.
        unbinder = ButterKnife.bind(this);
        if (isImmersionEnabled()) {
            initStatusBar();
        }
        if (useEventBus()) {
            // onDestroy unregisters under the same useEventBus() test, so the hook must return the
            // same value for the life of the activity.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (messageHandler != null) {
            // A null token removes every queued callback and message, so nothing reaches onMessage
            // after destruction.
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null) {
            // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
            loadingDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Layout put in the content area; 0 for none.
     */
    protected abstract int getLayoutId();

    /**
     * Whether the app bar (title, back, right info) is shown above the layout.
     */
    protected boolean hasAppBar() {
        return true;
    }

    /**
     * Same role as hasAppBar(), which it returns unless overridden.
     */
    protected boolean showToolbar() {
        return hasAppBar();
    }

    /**
     * Whether onCreate sets up the status bar.
     */
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Same role as initImmersionBar(), which it calls unless overridden.
     */
    protected void initStatusBar() {
        initImmersionBar();
    }

    /**
     * Colours the status bar like the app bar (or keeps it transparent without one) and reports
     * keyboard changes to onStateChanged.
     */
    protected void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        if (showToolbar()) {
            // fitsSystemWindows with the primary_dark colour pads the content below the status bar
            // and paints that strip; without a toolbar the status bar stays transparent over the
            // content.
            bar.fitsSystemWindowsInt(true, getResources().getColor(R.color.primary_dark));
        } else {
            bar.transparentStatusBar();
        }
        // keyboardEnable makes ImmersionBar adjust for the soft keyboard and report it to
        // onStateChanged; init applies all the settings, so it comes last in the chain.
        bar.keyboardEnable(true).setOnKeyboardListener(this::onStateChanged).init();
    }

    /**
     * Called when the soft keyboard opens or closes.
     */
    protected void onStateChanged(boolean isOpen, int keyboardHeight) {
    }

    /**
     * Whether this screen receives onEventBus.
     */
    protected boolean useEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    /**
     * Default receiver for the messages of getMessageHandler; it does nothing unless a subclass
     * overrides it.
     */
    @Override
    public void onMessage(Message msg) {
    }

    /**
     * Main-thread handler whose messages reach onMessage.
     */
    public Handler getMessageHandler() {
        // Created on the first call and reused afterwards, so onDestroy only has a handler to
        // clear when one was requested.
        if (messageHandler == null) {
            messageHandler = new WeakHandler<>(this);
        }
        return messageHandler;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // appBarView is null before onCreate builds it and on screens without a bar, and then only
        // the activity's own title changes.
        if (appBarView != null) {
            appBarView.setTitle(title);
        }
    }

    public TextView getRightInfoView() {
        // Null on screens without an app bar.
        return appBarView == null ? null : appBarView.getRightInfoView();
    }

    public void setRightInfo(int resId) {
        // Sets the text and also makes the right-hand info visible; this requires an app bar
        // (showToolbar() true).
        appBarView.setRightInfo(resId);
        appBarView.setRightInfoVisible(true);
    }

    /**
     * 同 setRightInfo(int)
     */
    public void setupAppBar(int resId) {
        setRightInfo(resId);
    }

    public void setRightInfo(CharSequence rightInfo) {
        appBarView.setRightInfo(rightInfo);
        appBarView.setRightInfoVisible(true);
    }

    public void setRightImage(@DrawableRes int resId) {
        // Puts an image on the right side of the bar; like the other right-side setters, it
        // requires the app bar.
        appBarView.setTitleRightImage(resId);
    }

    /**
     * Shows the fragment under tag in the container: adds it the first time, shows it after.
     */
    public void switchFragment(@IdRes int containerId, Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentByTag(tag);
        // Hides every other fragment already in the same container so only the target stays
        // visible; fragments in other containers are left alone.
        for (Fragment shown : manager.getFragments()) {
            if (shown != null && shown != current && shown.getId() == containerId) {
                transaction.hide(shown);
            }
        }
        // The tag decides reuse: the fragment argument is added only when no fragment has this tag
        // yet; otherwise the existing fragment is shown and the argument goes unused.
        if (current == null) {
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(current);
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the saved state is later restored.
        transaction.commitAllowingStateLoss();
    }

    public void showLoading() {
        // Clears any listeners a cancelable call left on the shared dialog before showing it.
        getPlainLoadingDialog().scheduleShow();
    }

    public void showLoadingMessage(String message) {
        // The message stays on the shared dialog, and a later plain showLoading shows it again
        // because showLoading does not reset the text.
        getPlainLoadingDialog().setMessage(message);
        getLoadingDialog().scheduleShow();
    }

    /**
     * Loading dialog the user can cancel (back key), with its cancel and dismiss listeners.
     */
    public void showCancelableLoadingDialog(String message, DialogInterface.OnDismissListener dismissListener,
                                            DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = getLoadingDialog();
        dialog.setMessage(message);
        // Cancelable stays true on the shared dialog for later showLoading calls, which do not
        // reset it.
        dialog.setCancelable(true);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.scheduleShow();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // Acts only if a dialog has been created at some point.
            loadingDialog.scheduleHide();
        }
    }

    private LoadingDialog getPlainLoadingDialog() {
        LoadingDialog dialog = getLoadingDialog();
        dialog.setOnDismissListener(null);
        dialog.setOnCancelListener(null);
        return dialog;
    }

    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    /**
     * Puts an empty-state view over the content area.
     */
    public void showEmptyView() {
        // Created on the first call and added as the last child of the content area, so it is
        // drawn over the subclass layout.
        if (emptyView == null) {
            emptyView = new TextView(this);
            emptyView.setGravity(Gravity.CENTER);
            contentLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public void keepScreenOn() {
        // The flag keeps the display awake only while this window is visible; clearKeepScreenOn
        // removes it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
