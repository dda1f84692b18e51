/*
 * Shows one video's detail in a SmallVideoDetailFragment. initContent reads the "videoData"
 * parcelable and stores it as the single entry of the public videoList. It then attaches a
 * fragment at index 0 with the "vId" and "isServer" extras, or finishes when no model is given.
 * SmallVideoDetailsActivity overrides initContent to fill videoList, type and tag from the intent
 * instead. While type is 0, back returns the fragment from page 1 to page 0, or else posts
 * EVENT_SV_DETAILS_BACK rather than finishing. Activity results are forwarded to ShareHelper for
 * sharing callbacks.
 */
package com.nortatec.app.svideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.SmallVideoDetailFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.umeng.ShareHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/svideo/SVideo/DetailSingle")
public class SmallVideoDetailActivity extends BaseActivity {

    /**
     * Intent keys for the list index, tag and transition parameters, read by
     * SmallVideoDetailsActivity.
     */
    public static final String INDEX_KEY = "index";
    public static final String TAG_KEY = "tag";
    public static final String ANIM_PARAM_KEY = "ANIM_PARAM";

    // 数据
    public List<SmallVideoModel> videoList;
    /**
     * Never assigned in this class, so it stays 0 here and back presses always take the fragment
     * branch.
     */
    public int type;
    public int tag;

    protected SmallVideoDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_details;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .init();
    }

    protected void initContent() {
        if(appBarView != null){
            appBarView.setVisibility(View.GONE);
        }
        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        boolean isServer = getIntent().getBooleanExtra("isServer", false);
        String vId = getIntent().getStringExtra("vId");
        // A missing model closes the screen. The extra is read a second time for the list entry;
        // it is the same key as the null check.
        SmallVideoModel model = getIntent().getParcelableExtra("videoData");
        if (model != null) {
            videoList.add(getIntent().getParcelableExtra("videoData"));
            // Index 0 matches the single entry just added to videoList.
            detailFragment = SmallVideoDetailFragment.newInstance(0, vId, isServer);
            switchFragment(R.id.simple_container, detailFragment, "detailFragment");
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With type 0 the activity never finishes itself on back: page 1 goes to page 0, any other
        // page posts an event, and a null fragment makes back do nothing.
        if (type == 0) {
            if (detailFragment != null) {
                if(detailFragment.getCurrentPosition() == 1){
                    detailFragment.setCurrentPage(0);
                }else {
                    EventBusHelper.post(new Event("EVENT_SV_DETAILS_BACK"));
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailFragment = null;
    }
}
