/*
 * Builds a full-size ScrollWebView as the fragment's view in onCreateView, forwards the fragment's
 * resume and pause to it, and in onDestroyView detaches and destroys it. The single webView field
 * is shared by these callbacks and getWebView, and it is null before the view is created and after
 * it is destroyed.
 */
package com.nortatec.app.commonapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatec.app.commonapp.widget.ScrollWebView;

/**
 * Fragment whose view is a WebView (a ScrollWebView) that it owns and destroys with the view.
 */
public abstract class BaseWebFragment extends Fragment {

    /**
     * Null outside the span from onCreateView to onDestroyView, which is why each callback checks
     * it before use.
     */
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        webView = new ScrollWebView(inflater.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause, the reverse of the order in onResume.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // WebView.destroy expects the view to be out of the view hierarchy, so it is removed
            // from its parent first.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // Dropping the reference keeps the fragment from holding a destroyed WebView, and
            // later pause or resume calls then skip it.
            webView = null;
        }
        super.onDestroyView();
    }

    public WebView getWebView() {
        return webView;
    }
}
