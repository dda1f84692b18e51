/*
 * Screen that shows a single SmallVideoPersonFragment, created with argument 0, inside the
 * panel_web container of the activity_web_view layout.
 */
package com.nortatec.app.svideo.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.SmallVideoPersonFragment;

@Route(path = "/svideo/SVideo/PersonalVideo")
public class SmallVideoUserActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFragment();
    }

    private void initFragment() {
        SmallVideoPersonFragment personFragment = SmallVideoPersonFragment.newInstance(0);
        this.switchFragment(R.id.panel_web, personFragment, SmallVideoUserActivity.class.getSimpleName());
    }
}
