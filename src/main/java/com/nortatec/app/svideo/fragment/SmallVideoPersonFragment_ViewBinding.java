/*
 * Assigns each view field of SmallVideoPersonFragment from the inflated layout by id in the
 * constructor, and clears them all in unbind. The fragment relies on these fields being null after
 * unbind for its null checks. unbind may be called only once per binding.
 */
package com.nortatec.app.svideo.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.commonapp.widget.CircleImageView;
import com.nortatec.app.svideo.R;

public class SmallVideoPersonFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private SmallVideoPersonFragment target;

  @UiThread
  public SmallVideoPersonFragment_ViewBinding(SmallVideoPersonFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted string names the
    // field in ButterKnife's error if it does not.
    target.mTbPersonal = Utils.findRequiredViewAsType(source, R.id.tb_sv_person, "field 'mTbPersonal'", Toolbar.class);
    target.mTabPerson = Utils.findRequiredViewAsType(source, R.id.tab_sv_person, "field 'mTabPerson'", TabLayout.class);
    target.mVpPerson = Utils.findRequiredViewAsType(source, R.id.vp_sv_person, "field 'mVpPerson'", ViewPager.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout_sv_person, "field 'mAppBar'", AppBarLayout.class);
    target.mCollTb = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollTb'", CollapsingToolbarLayout.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_sv_person_top_follow, "field 'tvFollow'", TextView.class);
    target.llDrafts = Utils.findRequiredViewAsType(source, R.id.ll_sv_top_drafts, "field 'llDrafts'", LinearLayout.class);
    target.draftsCountTv = Utils.findRequiredViewAsType(source, R.id.tv_drafts_count, "field 'draftsCountTv'", TextView.class);
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_sv_person_top_avatar, "field 'civAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_sv_person_top_name, "field 'tvName'", TextView.class);
    target.tvFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_sv_person_top_follow_num, "field 'tvFollowNum'", TextView.class);
    target.ivPublish = Utils.findRequiredViewAsType(source, R.id.iv_sv_publish, "field 'ivPublish'", ImageView.class);
    // The stub is bound like any other view; the fragment inflates it later in inflateBottomBar.
    target.vsBottom = Utils.findRequiredViewAsType(source, R.id.vs_bottom, "field 'vsBottom'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoPersonFragment target = this.target;
    // A second unbind throws instead of silently clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the view tree and makes the fragment's null checks skip work
    // after unbinding.
    target.mTbPersonal = null;
    target.mTabPerson = null;
    target.mVpPerson = null;
    target.mAppBar = null;
    target.mCollTb = null;
    target.tvFollow = null;
    target.llDrafts = null;
    target.draftsCountTv = null;
    target.civAvatar = null;
    target.tvName = null;
    target.tvFollowNum = null;
    target.ivPublish = null;
    target.vsBottom = null;
  }
}
