/*
 * Connects a VideoHolder's fields to the views inside its item layout and routes clicks on eleven
 * of those views to the holder's mulitOnclick handler. The constructor looks up each view by id in
 * source, checks its type and stores it on the holder. For each clickable view it also keeps its
 * own reference and attaches a debouncing listener. unbind reverses this: it nulls every holder
 * field, detaches the eleven listeners and drops its own references. It may run only once per
 * binding.
 */
package com.nortatec.app.svideo.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dueeeke.videoplayer.player.ScaleVideoView;
import com.nortatec.app.commonapp.widget.ExpandableTextView;
import com.nortatec.app.commonapp.widget.VideoLoadingView;
import com.nortatec.app.svideo.R;

public class SmallVideoDetailAdapter$VideoHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets this to null and uses that null to detect a second call.
   */
  private SmallVideoDetailAdapter.VideoHolder target;

  /**
   * This and the ten view fields below keep the clickable views, so unbind can still reach them to
   * clear their listeners after the holder's own fields are nulled.
   */
  private View avatarView;

  private View likeView;

  private View shareView;

  private View livingIconView;

  private View livingTextView;

  private View bottomView;

  private View buyView;

  private View soldOutView;

  private View serviceView;

  private View resetView;

  private View bargainView;

  /**
   * Must run on the main thread. Lookups run top to bottom. If an id is missing from source or a
   * view has an unexpected class, Utils throws IllegalStateException naming the field from the
   * description string, and the fields after it stay unassigned.
   */
  @UiThread
  public SmallVideoDetailAdapter$VideoHolder_ViewBinding(final SmallVideoDetailAdapter.VideoHolder target,
      View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.cache_video_view, "field 'videoView'", ScaleVideoView.class);
    // Reused for each clickable view. It holds the looked-up view long enough to cast it for the
    // holder field, store it in a listener field and attach the listener.
    View view;
    // The description names both the field and the click method, so a missing view reports both of
    // its uses in the error.
    view = Utils.findRequiredView(source, R.id.iv_sv_detail_avatar, "field 'ivAvatar' and method 'mulitOnclick'");
    target.ivAvatar = Utils.castView(view, R.id.iv_sv_detail_avatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    // The anonymous listener captures target and passes the clicked view on, so mulitOnclick can
    // tell the sources apart by id. The debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sv_detail_like, "field 'ivDetailLike' and method 'mulitOnclick'");
    target.ivDetailLike = Utils.castView(view, R.id.iv_sv_detail_like, "field 'ivDetailLike'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    // Count labels are bound without listeners, so taps on them are not forwarded to mulitOnclick.
    target.tvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_sv_detail_like_num, "field 'tvLikeNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sv_detail_share, "field 'ivShare' and method 'mulitOnclick'");
    target.ivShare = Utils.castView(view, R.id.iv_sv_detail_share, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    target.tvShareNum = Utils.findRequiredViewAsType(source, R.id.tv_sv_detail_share_num, "field 'tvShareNum'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_sv_detail_title, "field 'tvTitle'", ExpandableTextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_sv_detail_price, "field 'tvPrice'", TextView.class);
    target.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_sv_detail_hot, "field 'ivHot'", ImageView.class);
    // vFlag is stored as a plain View, so no class check is made for it.
    target.vFlag = Utils.findRequiredView(source, R.id.v_flag, "field 'vFlag'");
    view = Utils.findRequiredView(source, R.id.iv_sv_detail_living, "field 'ivLiving' and method 'mulitOnclick'");
    target.ivLiving = Utils.castView(view, R.id.iv_sv_detail_living, "field 'ivLiving'", ImageView.class);
    livingIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sv_detail_living, "field 'tvLiving' and method 'mulitOnclick'");
    target.tvLiving = Utils.castView(view, R.id.tv_sv_detail_living, "field 'tvLiving'", TextView.class);
    livingTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sv_detail_bottom, "field 'rlBottom' and method 'mulitOnclick'");
    target.rlBottom = Utils.castView(view, R.id.rl_sv_detail_bottom, "field 'rlBottom'", RelativeLayout.class);
    bottomView = view;
    // A tap on the bottom bar itself also reaches mulitOnclick, carrying the bar's own id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sv_detail_buy, "field 'tvBuy' and method 'mulitOnclick'");
    target.tvBuy = Utils.castView(view, R.id.tv_sv_detail_buy, "field 'tvBuy'", TextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sv_detail_sold_out, "field 'ivSoldOut' and method 'mulitOnclick'");
    target.ivSoldOut = Utils.castView(view, R.id.iv_sv_detail_sold_out, "field 'ivSoldOut'", ImageView.class);
    soldOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    target.tvSoldOut = Utils.findRequiredViewAsType(source, R.id.tv_sv_detail_sold_out, "field 'tvSoldOut'", TextView.class);
    target.rlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_sv_avatar, "field 'rlAvatar'", RelativeLayout.class);
    target.llBuy = Utils.findRequiredViewAsType(source, R.id.ll_sv_buy, "field 'llBuy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sv_detail_service, "field 'tvService' and method 'mulitOnclick'");
    target.tvService = Utils.castView(view, R.id.tv_sv_detail_service, "field 'tvService'", TextView.class);
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    // The loading view and progress bar get no listener; the holder's constructor later hands both
    // to its controller.
    target.videoLoadingView = Utils.findRequiredViewAsType(source, R.id.vlv_sv_detail, "field 'videoLoadingView'", VideoLoadingView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_sv_detail, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_sv_detail_reset, "field 'ivRest' and method 'mulitOnclick'");
    target.ivRest = Utils.castView(view, R.id.iv_sv_detail_reset, "field 'ivRest'", ImageView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
    target.tvReset = Utils.findRequiredViewAsType(source, R.id.tv_sv_detail_restore, "field 'tvReset'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sv_detail_bargain, "field 'tvBargain' and method 'mulitOnclick'");
    target.tvBargain = Utils.castView(view, R.id.tv_sv_detail_bargain, "field 'tvBargain'", TextView.class);
    bargainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mulitOnclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoDetailAdapter.VideoHolder target = this.target;
    // A second call finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Holder fields are nulled through the local copy, because this.target has already been
    // cleared.
    target.videoView = null;
    target.ivAvatar = null;
    target.ivDetailLike = null;
    target.tvLikeNum = null;
    target.ivShare = null;
    target.tvShareNum = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.ivHot = null;
    target.vFlag = null;
    target.ivLiving = null;
    target.tvLiving = null;
    target.rlBottom = null;
    target.tvBuy = null;
    target.frameLayout = null;
    target.ivSoldOut = null;
    target.tvSoldOut = null;
    target.rlAvatar = null;
    target.llBuy = null;
    target.tvService = null;
    target.videoLoadingView = null;
    target.progressBar = null;
    target.ivRest = null;
    target.tvReset = null;
    target.tvBargain = null;

    // Each listener captures the holder, so removing it stops the view from keeping the holder
    // reachable. The listener field is then nulled as well.
    avatarView.setOnClickListener(null);
    avatarView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    livingIconView.setOnClickListener(null);
    livingIconView = null;
    livingTextView.setOnClickListener(null);
    livingTextView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    soldOutView.setOnClickListener(null);
    soldOutView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    bargainView.setOnClickListener(null);
    bargainView = null;
  }
}
