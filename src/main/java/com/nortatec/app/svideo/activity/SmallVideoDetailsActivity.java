/*
 * Multi-video variant of the detail screen. initContent reads type, tag and videoList from the
 * intent. Type 0 shows a SmallVideoDetailFragment at INDEX_KEY, type 1 shows a
 * SmallVideoDetailListFragment at that index, and any other type attaches nothing. After the base
 * onCreate has built the content, an enter transition runs on the container with the ANIM_PARAM
 * parcel. finish calls TransitionUtils.onFinish after the base finish, and onDestroy releases the
 * transition helper.
 */
package com.nortatec.app.svideo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.SmallVideoDetailFragment;
import com.nortatec.app.svideo.fragment.SmallVideoDetailListFragment;
import com.onzhou.transition.TransitionHelper;
import com.onzhou.transition.TransitionParam;
import com.onzhou.transition.TransitionUtils;

import java.util.ArrayList;

@Route(path = "/svideo/SVideo/Detail")
public class SmallVideoDetailsActivity extends SmallVideoDetailActivity {

    private TransitionParam transitionParam;
    private TransitionHelper transitionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already called initContent, so the fragment is
        // requested before the transition starts.
        setupTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(transitionHelper != null){
            transitionHelper.release();
        }
        transitionParam = null;
        transitionHelper = null;
    }

    private void setupTransition() {
        // Passed to the helper as read; the intent may not carry it.
        transitionParam = getIntent().getParcelableExtra(ANIM_PARAM_KEY);
        transitionHelper = new TransitionHelper.Builder()
                .targetView(findViewById(R.id.simple_container))
                .interpolator(PathInterpolatorCompat.create(0.32F, 0.94F, 0.6F, 1.0F))
                .duration(320L)
                .build();
        // Completion needs no work, so a static no-op is passed.
        transitionHelper.startEnterTransition(transitionParam, SmallVideoDetailsActivity::onTransitionDone);
    }

    private static void onTransitionDone(){
        // do nothing
    }

    @Override
    protected void initContent() {
        if(appBarView != null){
            appBarView.setVisibility(View.GONE);
        }
        // A missing "type" defaults to 0, which also selects the parent's page-aware back
        // handling.
        type = getIntent().getIntExtra("type", 0);
        tag = getIntent().getIntExtra(TAG_KEY, 0);
        videoList = getIntent().getParcelableArrayListExtra("videoList");
        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        if (type == 0) {
            int index = getIntent().getIntExtra(INDEX_KEY, 0);
            detailFragment = SmallVideoDetailFragment.newInstanceAt(index);
            switchFragment(R.id.simple_container, detailFragment, "detailFragment");

        } else if (type == 1) {
            // Both type 1 and the intent's index are handed to the list fragment.
            SmallVideoDetailListFragment fragment = SmallVideoDetailListFragment.newInstanceWithIndex(1, getIntent().getIntExtra(INDEX_KEY, 0));
            switchFragment(R.id.simple_container, fragment, "detailListFragment");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after the base finish on every close path that goes through finish.
        TransitionUtils.onFinish(this);
    }
}
