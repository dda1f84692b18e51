/*
 * Hooks this app's layout into Bugly's upgrade dialog. register sets two global Beta fields, after
 * which Bugly calls the six lifecycle callbacks with the dialog view and the upgrade info as an
 * Object. Each callback casts that Object and forwards it to the public handler for the same
 * stage. Only creation writes text; the other handlers are empty.
 */
package com.nortatec.app.upgrade;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nortatec.app.commonapp.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;

/**
 * Fills Bugly's upgrade dialog (layout_upgrade_dialog) with the title and feature text of the
 * upgrade Bugly found.
 */
public class UpgradeLifecycleListener implements UILifecycleListener {

    /**
     * Makes Bugly's upgrade module show its dialog with this app's layout and this listener.
     */
    public static void register() {
        Beta.upgradeDialogLayoutId = R.layout.layout_upgrade_dialog;
        // Creates a new listener on each call, so calling register again simply replaces the
        // previous one.
        Beta.upgradeDialogLifecycleListener = new UpgradeLifecycleListener();
    }

    @Override
    public void onCreate(Context context, View view, Object o) {
        // A null argument passes the cast and is handled in bindUpgradeInfo; an object of any
        // other type throws ClassCastException.
        bindUpgradeInfo(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onStart(Context context, View view, Object o) {
        handleStart(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onResume(Context context, View view, Object o) {
        handleResume(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onPause(Context context, View view, Object o) {
        handlePause(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onStop(Context context, View view, Object o) {
        handleStop(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onDestroy(Context context, View view, Object o) {
        handleDestroy(context, view, (UpgradeInfo) o);
    }

    public void bindUpgradeInfo(Context context, View view, UpgradeInfo info) {
        // Views are found by tag rather than id, so the layout must tag its TextViews "beta_title"
        // and "beta_upgrade_feature".
        TextView title = view.findViewWithTag("beta_title");
        TextView feature = view.findViewWithTag("beta_upgrade_feature");
        // With null info the layout's own text is kept.
        if (info != null) {
            title.setText(info.title);
            feature.setText(info.newFeature);
        }
    }

    public void handleStart(Context context, View view, UpgradeInfo info) {

    }

    public void handleResume(Context context, View view, UpgradeInfo info) {

    }

    public void handlePause(Context context, View view, UpgradeInfo info) {

    }

    public void handleStop(Context context, View view, UpgradeInfo info) {

    }

    public void handleDestroy(Context context, View view, UpgradeInfo info) {

    }

}
