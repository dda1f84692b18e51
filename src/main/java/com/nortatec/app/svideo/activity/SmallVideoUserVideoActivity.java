/*
 * Screen that hosts a SmallVideoPersonFragment created with argument 1, with a transparent status
 * bar and no app bar. It keeps the fragment so that a new intent carrying isPublishSuccess can
 * switch it to the page with the given title. Activity results go to ShareHelper first. A
 * republish request that ends with any code other than the cancel code posts
 * EVENT_SV_REPUBLISH_SUCCESS to the event bus.
 */
package com.nortatec.app.svideo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.Event;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.SmallVideoPersonFragment;
import com.nortatec.app.umeng.ShareHelper;

@Route(path = "/svideo/SVideo/UserVideo")
public class SmallVideoUserVideoActivity extends BaseActivity {
    private SmallVideoPersonFragment personFragment;
    /**
     * Result code that stops the republish success event from being posted.
     */
    public static final int REQUEST_CODE_REPUBLISH = 18688;
    public static final int RESULT_CODE_REPUBLISH_CANCEL = 18689;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }


    private void initFragment() {
        // The field keeps this instance so onNewIntent can switch its page later.
        personFragment = SmallVideoPersonFragment.newInstance(1);
        this.switchFragment(R.id.panel_web, personFragment, SmallVideoPersonFragment.class.getSimpleName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.hasExtra("isPublishSuccess")) {
                if (personFragment != null) {
                    personFragment.selectPageByTitle("未发布");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data);
        // Any result for the republish request other than the cancel code, including RESULT_OK or
        // RESULT_CANCELED, posts the success event.
        if (REQUEST_CODE_REPUBLISH == requestCode) {
            if (RESULT_CODE_REPUBLISH_CANCEL == resultCode) {
                return;
            }else {
                EventBusHelper.post(new Event("EVENT_SV_REPUBLISH_SUCCESS"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment reference once the activity is destroyed.
        personFragment = null;
    }
}
