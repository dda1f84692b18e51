/*
 * Shows a WebViewFragment in a frameless, transparent dialog anchored to the bottom, loading the
 * page from the "link" argument. The dialog is the child fragment's BridgeProvider, so the page
 * talks to a BottomMenuWebView. When the page calls JD_DismissModal, the registered
 * BottomMenuListener gets the text, or the dialog dismisses itself if none was set. After
 * recreation the child fragment is found again by its tag instead of being added twice.
 */
package com.nortatec.app.commonapp.webview.bottomdialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;

/**
 * 从底部弹出的dialog
 * 主要用于显示web内容和支持web的JsBrige
 */
public class WebViewBottomDialog extends DialogFragment implements WebViewFragment.BridgeProvider {
    private WebViewFragment webFragment;

    private String link;

    /**
     * Created on the first getBridge call and reused afterwards.
     */
    private BottomMenuWebView bridge;
    /**
     * 菜单选项的点击回调
     */
    private BottomMenuListener listener;

    public void setListener(BottomMenuListener listener) {
        this.listener = listener;
    }

    public static WebViewBottomDialog newInstance(String link) {
        WebViewBottomDialog fragment = new WebViewBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            link = getArguments().getString("link", "");
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LoadingDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only once the dialog is shown, so layout changes wait for
        // onStart and are skipped when there is no dialog or window.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with MATCH_PARENT in both directions makes the window fill the screen,
        // and Animation_Toast sets its enter and exit animation.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_bottom_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // After a configuration change, the child manager already holds the old WebViewFragment
        // under this tag, and reusing it avoids a second copy. setBridgeProvider must come before
        // the child's onViewCreated, where configureWebView reads the provider.
        if (webFragment == null) {
            Fragment restored = getChildFragmentManager().findFragmentByTag(WebViewFragment.class.getSimpleName());
            webFragment = restored instanceof WebViewFragment ? (WebViewFragment) restored : WebViewFragment.newInstance(link);
            webFragment.setBridgeProvider(this);
        }
        replaceFragment(R.id.panel_web, webFragment, WebViewFragment.class.getSimpleName());
    }

    /**
     * 切换 Fragment
     */
    private void replaceFragment(@IdRes int layoutId, Fragment fragment, String tag) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment toReplace = manager.findFragmentByTag(tag);
        // Adds the fragment when nothing carries the tag yet, otherwise only shows the existing
        // one; commit takes effect asynchronously.
        if (toReplace == null) {
            transaction.add(layoutId, fragment, tag);
        }
        else {
            transaction.show(toReplace);
        }
        // 提交事务
        transaction.commit();
    }

    @Override
    public WebBridge getBridge() {
        if (bridge == null) {
            bridge = new BottomMenuWebView(getContext(), "");
            // The listener is captured when the bridge is first built, so a later setListener no
            // longer reaches it. Without a listener, any JD_DismissModal call just dismisses the
            // dialog.
            bridge.setListener(listener != null ? listener : action -> dismiss());
        }
        return bridge;
    }

    /**
     * Receives the text the page passes to JD_DismissModal.
     */
    public interface BottomMenuListener {
        void onWebBottomMenuSelected(String text);
    }
}
