/*
 * Shows a list of SmallVideoModel items in a RecyclerView, one full item layout per video with a
 * player view, a cover image, counts and action buttons. Each VideoHolder builds its own
 * SmallVideoController when it is created, handing it the adapter's listeners, status bar height
 * and optional gesture callback, so these must be in place before holders are made. bindHolder
 * then fills a holder from the model at a position. bindVideo sets the URL and picks the cover's
 * scale type and bottom background from the screen and video ratios. The rest of bindHolder sets
 * visibility from the type, live, hot, preview mode and service flags. Clicks on the item's
 * buttons go through mulitOnclick to the controller and then to the optional OnItemClickListener.
 */
package com.nortatec.app.svideo.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.ScaleVideoView;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.common.utils.ScreenUtils;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.widget.ExpandableTextView;
import com.nortatec.app.commonapp.widget.VideoLoadingView;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.controller.SmallVideoController;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.listener.OnControllerVisibilityListener;
import com.nortatec.app.svideo.listener.OnPlayingListener;
import com.nortatec.app.svideo.util.FormatUtils;

import java.util.List;

/**
 * 小视频播放详情适配器
 */

public class SmallVideoDetailAdapter extends RecyclerView.Adapter<SmallVideoDetailAdapter.VideoHolder> {

    /**
     * Used for inflation, resources and image loading. The ImmersionBar helpers cast it to
     * Activity, so it must be an Activity or the constructor throws ClassCastException.
     */
    private Context context;
    /**
     * Screen height over width, set in the constructor. bindVideo compares it with videoRatio to
     * decide whether the cover is scaled from the video's own spec.
     */
    private double screenRatio;
    /**
     * The 16 over 9 value. Only a screen ratio above it lets spec-based cover scaling apply.
     */
    private double videoRatio;
    /**
     * Read once in the constructor and applied to every holder's vFlag height.
     */
    private int statusBarHeight;
    private boolean serviceHidden;    // 拼点隐藏
    private boolean previewMode;  // 预览模式，隐藏拼点/送拍，隐藏右侧按钮，隐藏参与活动
    private com.dueeeke.videoplayer.listener.OnVideoGestureListener gestureListener;
    private OnPlayingListener playerStatusListener;
    private GestureVideoController.Callback gestureCallback;
    private List<SmallVideoModel> videoList;
    /**
     * Optional. When null, clicks still reach the controller but go no further.
     */
    private SmallVideoDetailAdapter.OnItemClickListener itemClickListener;

    public SmallVideoDetailAdapter(Context context, List<SmallVideoModel> videos,
                                   boolean serviceHidden, com.dueeeke.videoplayer.listener.OnVideoGestureListener gestureListener,
                                   OnPlayingListener playerStatusListener) {
        this.context = context;
        videoList = videos;
        this.serviceHidden = serviceHidden;
        this.gestureListener = gestureListener;
        this.playerStatusListener = playerStatusListener;
        screenRatio = com.dueeeke.videoplayer.util.MathUtils.divide(ScreenUtils.getScreenHeight(context), ScreenUtils.getScreenWidth(context),1);    // 屏幕的宽高比
        videoRatio = com.dueeeke.videoplayer.util.MathUtils.divide(16, 9,1);   // 视频宽高比
        // Holders read this value when they are created, so it stays fixed for the adapter's
        // lifetime.
        statusBarHeight = getStatusBarHeight();
    }

    @NonNull
    @Override
    public SmallVideoDetailAdapter.VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull SmallVideoDetailAdapter.VideoHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Takes effect only when items are next bound. No notify is sent here, so visible items keep
     * their old state until they are rebound.
     */
    public void setPreviewMode(boolean preview) {
        this.previewMode = preview;
    }

    /**
     * Replaces the list and rebinds everything. The list must not be null, because getItemCount
     * calls size on it.
     */
    public void setVideoList(List<SmallVideoModel> videos) {
        videoList = videos;
        notifyDataSetChanged();
    }

    /**
     * Read by each VideoHolder constructor, so only holders created after this call get the
     * callback.
     */
    public void setGestureCallback(GestureVideoController.Callback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    private int getStatusBarHeight() {
        return ImmersionBar.getStatusBarHeight((Activity) context);
    }

    private int getNavigationBarHeight() {
        return ImmersionBar.getNavigationBarHeight((Activity) context);
    }

    private boolean hasNavigationBar() {
        return ImmersionBar.hasNavigationBar((Activity) context);
    }

    public double getScreenRatio() {
        return screenRatio;
    }

    public double getVideoRatio() {
        return videoRatio;
    }

    @NonNull
    public SmallVideoDetailAdapter.VideoHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView can attach the item view itself. The
        // VideoHolder constructor then binds the views and builds the controller.
        return new SmallVideoDetailAdapter.VideoHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_sv_detail_item, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindHolder(@NonNull SmallVideoDetailAdapter.VideoHolder holder, int position) {
        // Any exception thrown while binding is caught and logged. The steps after it are skipped
        // for this holder, so its views keep whatever a previous binding left.
        try {
            SmallVideoModel videoModel = videoList.get(position);
            // A null entry leaves the recycled holder exactly as it was.
            if (videoModel == null) return;
            // 视频文件，封面图片
            bindVideo(holder, videoModel);
            // 店铺头像
            if (videoModel.getStoreInfo() != null && videoModel.getStoreInfo().getHeadPortraits() != null) {
                ImageLoader2.with(context).load(videoModel.getStoreInfo().getHeadPortraits()).placeholder(R.drawable.home_grayscale1).error(R.drawable.home_grayscale1).into(holder.ivAvatar);
            }
            // 视频类型：business 隐藏购买栏，commodity 显示购买栏
            switch (String.valueOf(videoModel.getType())) {
                // A null type, like any type other than these two, hides llBuy as "business" does.
                case "business":    // 隐藏底部
                default:
                    // INVISIBLE keeps the buy bar's space in the layout, unlike GONE.
                    holder.llBuy.setVisibility(View.INVISIBLE);
                    break;
                case "commodity":
                    holder.llBuy.setVisibility(View.VISIBLE);
                    if (!previewMode) {  // 非预览模式
                        if ("deracinate".equals(videoModel.getStatus())) {   // deracinate 状态时隐藏购买按钮
                            holder.tvBuy.setVisibility(View.GONE);
                        } else {
                            holder.tvBuy.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                    }
                    // 商品价格
                    if (videoModel.getGoodsInfo() != null) {
                        // With no goods info the price text is left as it was, which after
                        // recycling may be a previous item's price.
                        holder.tvPrice.setText(context.getString(R.string.svideo_detail_price,
                                videoModel.getGoodsInfo().getPrice()));
                    }
                    break;
            }

            /*直播状态*/
            holder.tvLiving.setVisibility("0".equals(videoModel.getLive()) ? View.GONE : View.VISIBLE);
            // Both live views use the same test: only the exact string "0" hides them, and null or
            // any other value shows them.
            holder.ivLiving.setVisibility("0".equals(videoModel.getLive()) ? View.GONE : View.VISIBLE);

            // 热点状态
            holder.ivHot.setVisibility(videoModel.isHot() ? View.VISIBLE : View.GONE);

            // 视频标题
            if (videoModel.getTitle() != null) {
                // A null title leaves the previous text in place.
                holder.tvTitle.setText(videoModel.getTitle());
            }

            // 点赞状态
            holder.ivDetailLike.setImageResource(videoModel.isCollect() ? R.drawable.video_collected :
                    R.drawable.video_collect);
            // The collect state is also stored as a Boolean tag on the like view, next to the
            // drawable chosen above.
            holder.ivDetailLike.setTag(videoModel.isCollect());

            // 点赞和分享数量
            if (videoModel.getStatisticsInfo() != null) {
                // FormatUtils.formatCount turns the raw counts into display text. Without
                // statistics both labels show 0.
                holder.tvLikeNum.setText(FormatUtils.formatCount(videoModel.getStatisticsInfo().getLikeNum()));
                holder.tvShareNum.setText(FormatUtils.formatCount(videoModel.getStatisticsInfo().getShareNum()));
            } else {
                holder.tvLikeNum.setText(String.valueOf(0));
                holder.tvShareNum.setText(String.valueOf(0));
            }

            // 拼点（送拍）
            holder.tvService.setVisibility(serviceHidden ? View.GONE : View.VISIBLE);

            // 预览模式
            if (previewMode) {
                // 售罄状态
                if (videoModel.getStatus() != null && "release".equals(videoModel.getStatus())) {
                    // In preview mode the sold-out image and label appear only when the status is
                    // release.
                    holder.ivSoldOut.setVisibility(View.VISIBLE);
                    holder.tvSoldOut.setVisibility(View.VISIBLE);
                } else {
                    holder.ivSoldOut.setVisibility(View.GONE);
                    holder.tvSoldOut.setVisibility(View.GONE);
                }
                // 隐藏头像
                holder.rlAvatar.setVisibility(View.GONE);
                holder.ivDetailLike.setVisibility(View.GONE);
                holder.tvLikeNum.setVisibility(View.GONE);
                // Double tap on the player is turned off in preview and back on in normal mode. A
                // holder can be recycled between both modes, so each branch sets every view it
                // touches.
                holder.controller.setCanDoubleTap(false);
                holder.tvShareNum.setVisibility(View.GONE);
                holder.ivShare.setVisibility(View.GONE);
                // 隐藏送拍
                holder.tvService.setVisibility(View.GONE);
            } else {
                // Every view changed in the preview branch is restored here except tvService. Its
                // visibility was already set from serviceHidden above, and only preview overrides
                // it.
                holder.ivSoldOut.setVisibility(View.GONE);
                holder.tvSoldOut.setVisibility(View.GONE);
                holder.rlAvatar.setVisibility(View.VISIBLE);
                holder.ivDetailLike.setVisibility(View.VISIBLE);
                holder.tvLikeNum.setVisibility(View.VISIBLE);
                holder.controller.setCanDoubleTap(true);
                holder.tvShareNum.setVisibility(View.VISIBLE);
                holder.ivShare.setVisibility(View.VISIBLE);
            }

            // The bargain label shows only outside preview and only for models in an activity.
            // Without activity info it shows with its earlier text.
            if (!previewMode && videoModel.isParticipationActivity()) {
                if (videoModel.getActivityInfo() != null) {
                    holder.tvBargain.setText(videoModel.getActivityInfo().getActivityName());
                }
                holder.tvBargain.setVisibility(View.VISIBLE);
            } else {
                holder.tvBargain.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Logged under the class name; binding for this item stops at the failing step.
            Log.e("SmallVideoDetailAdapter", e.getMessage());
        }
    }

    /**
     * 绑定视频默认封面及地址
     *
     * @param holder     VideoHolder
     * @param videoModel SmallVideoModel
     */
    @TargetApi(16)
    private void bindVideo(SmallVideoDetailAdapter.VideoHolder holder, SmallVideoModel videoModel) {
        // 视频地址
        holder.videoView.setUrl(videoModel.getUrl());
        holder.videoView.setLooping(true);
        // 视频规格宽高
        int videoWidth = 0;
        // The width stays 0 when there is no specification info or no numeric size. In that case
        // the spec branch below is never taken.
        int videoHeight = 0;
        if (videoModel.getSpecificationInfo() != null) {
            // A null or non-numeric size is taken as no size, so the cover and every later field
            // are still bound.
            try {
                videoWidth = Integer.parseInt(videoModel.getSpecificationInfo().getWidth());
                videoHeight = Integer.parseInt(videoModel.getSpecificationInfo().getHeight());
            } catch (NumberFormatException e) {
                // Only the width is reset. That is enough, because the spec branch below requires
                // videoWidth > 0.
                videoWidth = 0;
            }
        }

        // Cover scaling and the bottom background are set only when the holder has a controller
        // with a thumb view; otherwise the cover image is not loaded either.
        if (holder.controller != null && holder.controller.getThumb() != null) {
            // 根据屏幕与视频宽高比调整封面的scaleType和底部背景
            if (screenRatio > videoRatio && videoWidth > 0) {  // 自适应

                // 视频规格的宽高比
                double videoRatio = com.dueeeke.videoplayer.util.MathUtils.divide(videoHeight, videoWidth,1);

                // The local videoRatio shadows the field: it is this spec's height over width,
                // while this.videoRatio is the 16:9 value. Example: a spec 1280 wide and 720 high
                // gives 720/1280, below 16:9, so the cover is centred. A spec 720 wide and 1280
                // high equals 16:9, so the cover is drawn from the top with FIT_START.
                if (videoRatio < this.videoRatio) {   // 自适应->居中
                    // 调整ImageView的scaleType
                    setImageScaleType(holder.controller.getThumb(), ImageView.ScaleType.FIT_CENTER);
                    // 调整底部透明遮罩背景色:
                    holder.rlBottom.setBackgroundColor(context.getResources().getColor(R.color.black));
                } else {    // 自适应->铺满
                    // 调整ImageView的scaleType
                    setImageScaleType(holder.controller.getThumb(), ImageView.ScaleType.FIT_START);
                    // 调整底部透明遮罩背景色:
                    holder.rlBottom.setBackgroundColor(context.getResources().getColor(R.color.black));
                }

            } else {    // 100%->铺满，100%->居中

                // 调整ImageView的scaleType
                setImageScaleType(holder.controller.getThumb(), ImageView.ScaleType.FIT_CENTER);
                // 调整底部透明遮罩背景色:
                holder.rlBottom.setBackground(context.getResources().getDrawable(R.drawable.shape_gradient));

            }

            // 封面图片
            ImageLoader2.with(context).asBitmap().load(videoModel.getGoodsLogo()).placeholder(R.color.black).into(holder.controller.getThumb());
        }

    }

    /**
     * 调整ImageView的scaleType
     *
     * @param imageView 目标ImageView，可为null
     * @param scaleType 缩放方式
     */
    private void setImageScaleType(ImageView imageView, ImageView.ScaleType scaleType) {
        // Skips a null view, so a missing thumb does not throw.
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    /**
     * 设置View的显示隐藏
     *
     * @param view       目标View，可为null
     * @param visibility 可见性
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public int getItemCount() {
        // Each call reads the size of the list held at that moment.
        return videoList.size();
    }

    /**
     * Inner class, so each holder reads the adapter's context, status bar height and listeners
     * when it is constructed. It implements OnControllerVisibilityListener so its controller can
     * slide the bottom bar out and back in.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements OnControllerVisibilityListener {

        @BindView(R.id.cache_video_view)
        public ScaleVideoView videoView;
        @BindView(R.id.iv_sv_detail_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_sv_detail_like)
        public ImageView ivDetailLike;  // 点赞
        @BindView(R.id.tv_sv_detail_like_num)
        TextView tvLikeNum;
        @BindView(R.id.iv_sv_detail_share)
        ImageView ivShare; // 分享
        @BindView(R.id.tv_sv_detail_share_num)
        TextView tvShareNum;
        @BindView(R.id.tv_sv_detail_title)
        public ExpandableTextView tvTitle;
        @BindView(R.id.tv_sv_detail_price)
        TextView tvPrice;
        @BindView(R.id.iv_sv_detail_hot)
        ImageView ivHot;
        @BindView(R.id.v_flag)
        View vFlag;
        @BindView(R.id.iv_sv_detail_living)
        ImageView ivLiving;
        @BindView(R.id.tv_sv_detail_living)
        TextView tvLiving;
        @BindView(R.id.rl_sv_detail_bottom)
        public RelativeLayout rlBottom;
        @BindView(R.id.tv_sv_detail_buy)
        TextView tvBuy;
        @BindView(R.id.container)
        FrameLayout frameLayout;
        @BindView(R.id.iv_sv_detail_sold_out)
        ImageView ivSoldOut;
        @BindView(R.id.tv_sv_detail_sold_out)
        TextView tvSoldOut;
        @BindView(R.id.rl_sv_avatar)
        RelativeLayout rlAvatar;
        @BindView(R.id.ll_sv_buy)
        LinearLayout llBuy;

        @BindView(R.id.vlv_sv_detail)
        VideoLoadingView videoLoadingView;

        @BindView(R.id.pb_sv_detail)
        ProgressBar progressBar;

        @BindView(R.id.tv_sv_detail_service)
        TextView tvService;
        @BindView(R.id.iv_sv_detail_reset)
        public ImageView ivRest;
        @BindView(R.id.tv_sv_detail_restore)
        public TextView tvReset;
        @BindView(R.id.tv_sv_detail_bargain)
        TextView tvBargain;
        /**
         * Created once per holder in the constructor and given to videoView. bindHolder and the
         * click handler both depend on it.
         */
        private SmallVideoController controller;

        /**
         * Loaded once per holder and replayed on every like click.
         */
        private Animation likeAnimation;

        VideoHolder(View itemView) {
            super(itemView);
            // Views must be bound before vFlag and tvBuy are used below.
            ButterKnife.bind(this, itemView);
            // 占位view高度设为状态栏高度
            ViewGroup.LayoutParams params = vFlag.getLayoutParams();
            params.height = statusBarHeight;
            vFlag.setLayoutParams(params);
            // 购买按钮着色
            ThemeViews.setBackgroundTint(tvBuy, R.color.svideo_button_buy_color);

            // 设置控制器
            controller = new SmallVideoController(context);
            controller.setProgressBar(progressBar);
            controller.setVlLoading(videoLoadingView);
            // The holder registers itself, so controller visibility changes call onControllerShown
            // and onControllerHidden below.
            controller.setSmallVideoControllerListener(this);
            controller.setVideoPlayerStatusListener(playerStatusListener);
            controller.setGestureListener(gestureListener);
            videoView.setVideoController(controller);
            if (gestureCallback != null) {
                controller.setCallback(gestureCallback);
            }

            // 喜欢动画
            likeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_like);
        }

        @OnClick({R.id.tv_sv_detail_bargain, R.id.iv_sv_detail_reset, R.id.iv_sv_detail_sold_out, R.id.iv_sv_detail_living, R.id.iv_sv_detail_avatar, R.id.iv_sv_detail_share, R.id.iv_sv_detail_like, R.id.tv_sv_detail_living, R.id.tv_sv_detail_buy, R.id.rl_sv_detail_bottom, R.id.tv_sv_detail_service})
        void mulitOnclick(View view) {

            // The controller is told first, for every clicked view, before the like animation and
            // the item listener run.
            controller.onChildClick();

            // 喜欢动画
            if (view.getId() == R.id.iv_sv_detail_like) {
                ivDetailLike.startAnimation(likeAnimation);
                // Only the like icon plays the animation and calls resetLike. The like tag and
                // drawable are not changed here.
                controller.resetLike();
            }

            if (itemClickListener != null) {
                // getLayoutPosition gives the position in the current layout, which can differ
                // from the adapter position while updates are pending.
                itemClickListener.onItemClick(getLayoutPosition(), view);
            }
        }


        @Override
        public void onControllerShown() {
            // When the controller appears, the bottom bar slides out and becomes INVISIBLE,
            // keeping its space in the layout.
            Animation bottom = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
            rlBottom.startAnimation(bottom);
            rlBottom.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onControllerHidden() {
            // The bar is made visible before the animation starts, so the slide-in can be drawn.
            rlBottom.setVisibility(View.VISIBLE);
            Animation bottom = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
            rlBottom.startAnimation(bottom);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the layout position and the clicked view. The view's id tells which of the eleven
     * buttons was pressed.
     */
    public interface OnItemClickListener {

        void onItemClick(int position, View v);
    }

}
