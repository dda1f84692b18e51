/*
 * Grid adapter for recommended live rooms with several item kinds. A type delegate maps each model
 * to a view type, a layout and a ViewHolder subclass. bindItem then picks a bind method from the
 * holder's class, covering living, preview, playback, title and a fallback. getSpanSize reads the
 * same view type to give playback items one column and other items two. Playback cells are made
 * square using a width computed once in the constructor from the screen width. Every cover image
 * goes through getCoverUrl, which prefers the images field over the cover field.
 */
package com.nortatec.app.live.adapter;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.app.common.utils.DateUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.live.R;
import com.nortatec.app.live.adapter.autoplay.LiveRecommendTypeDelegate;
import com.nortatec.app.live.adapter.viewholder.LiveBackViewHolder;
import com.nortatec.app.live.adapter.viewholder.LivePreViewHolder;
import com.nortatec.app.live.adapter.viewholder.LiveTitleViewHolder;
import com.nortatec.app.live.adapter.viewholder.LivingViewHolder;
import com.nortatec.app.live.bean.LiveMemberModel;
import com.nortatec.app.live.bean.LiveRecommendRoomModel;
import com.nortatec.app.oss.OssPathUtils;

import java.util.List;

public class LiveRecommendListAdapter extends BaseQuickAdapter implements BaseQuickAdapter.SpanSizeLookup {
    /**
     * One delegate instance serves type resolution, layout lookup and holder creation, so the
     * three always agree for a given view type.
     */
    private LiveRecommendTypeDelegate<LiveRecommendRoomModel, BaseViewHolder> multiTypeDelegate = new LiveRecommendTypeDelegate<>();
    /**
     * Width in pixels of a playback cell, applied to both width and height in bindPlayback.
     */
    private int itemWidth;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (LiveRecommendRoomModel) item);
    }

    public LiveRecommendListAdapter(@Nullable List data) {
        super(data);
        // The delegate and span lookup are registered in the constructor, before the adapter is
        // attached, so the first layout pass already uses them.
        setMultiTypeDelegate(multiTypeDelegate);
        setSpanSizeLookup(this);

        DisplayMetrics metrics = BaseApplication.getInstance().getResources().getDisplayMetrics();
        int spacing = DimenUtils.dp2px(BaseApplication.getInstance(), 24f);
        // Half the screen width after 24dp of spacing; for example, a 1080px screen at density 3
        // gives (1080 - 72) / 2 = 504px.
        this.itemWidth = (metrics.widthPixels - spacing) / 2;
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // getItem yields null for positions outside the data, and such rows take every span of the
        // grid.
        LiveRecommendRoomModel roomModel = (LiveRecommendRoomModel) getItem(position);
        if (roomModel == null) {
            return gridLayoutManager.getSpanCount();
        }
        // view type 2 takes a single column, every other type spans the full row
        boolean isPlayback = getDefItemViewType(position) == 2;
        if (isPlayback) {
            return 1;
        }
        return 2;
    }

    /**
     * Exposes the delegate's model-to-type mapping to callers outside the adapter.
     */
    public int getItemType(LiveRecommendRoomModel model) {
        return multiTypeDelegate.resolveItemType(model);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The delegate supplies both the layout and the holder subclass for the view type, which
        // is what the instanceof checks in bindItem depend on.
        int layoutId = multiTypeDelegate.getLayoutId(viewType);
        View view = getItemView(layoutId, parent);
        return multiTypeDelegate.createViewHolder(viewType, view);
    }

    /**
     * Dispatch depends on the holder class chosen in onCreateDefViewHolder; holders of any class
     * not listed fall through to bindDefault.
     */
    protected void bindItem(BaseViewHolder holder, LiveRecommendRoomModel item) {
        if (holder instanceof LivingViewHolder) {
            bindLiving((LivingViewHolder) holder, item);
        } else if (holder instanceof LivePreViewHolder) {
            bindPreview((LivePreViewHolder) holder, item);
        } else if (holder instanceof LiveBackViewHolder) {
            bindPlayback((LiveBackViewHolder) holder, item);
        } else if (holder instanceof LiveTitleViewHolder) {
            bindTitle((LiveTitleViewHolder) holder, item);
        } else {
            bindDefault(holder, item);
        }
    }

    /**
     * Fallback rows only clear the text view with id text_view.
     */
    private void bindDefault(BaseViewHolder holder, LiveRecommendRoomModel item) {
        holder.setText(R.id.text_view, "");
    }

    private void bindLiving(LivingViewHolder holder, LiveRecommendRoomModel item) {
        LiveMemberModel userModel = item.getLiveMember();

        /* video player */
        holder.videoPlayer.setUrl(item.getRtmp());
        // Scale mode is passed straight to the player; the controller is then attached so the
        // cover image below can be loaded into it.
        holder.videoPlayer.setScreenScale(5);
        holder.videoPlayer.setVideoController(holder.coverController);

        /* live info */
        holder.roomTitle.setText(userModel.getUserName());
        holder.roomDesc.setText(item.getLiveTitle());
        holder.roomNumber.setText(mContext.getString(R.string.live_list_watch_number, String.valueOf(item.getTotalPeople())));

        // The member avatar path is expanded to a full URL before being loaded with a circular
        // crop.
        String userAvatar = OssPathUtils.toFullUrl(userModel.getAvatar());
        ImageLoader2.with(holder.roomLogo.getContext())
                .load(OssPathUtils.toFullUrl(userAvatar))
                .transform(new CircleCrop())
                .into(holder.roomLogo);

        /* cover */
        ImageView coverView = holder.coverController.getImageCover();
        // Only an error drawable is set here, unlike the preview and playback covers, which also
        // show it as a placeholder while loading.
        ImageLoader2.with(coverView.getContext())
                .load(getCoverUrl(item))
                .error(R.drawable.home_grayscale1)
                .into(coverView);

        // Both the row layout and the controller layout are registered, so taps on either reach
        // the adapter's child click listener.
        holder.addOnClickListener(R.id.layout_living);
        holder.addOnClickListener(R.id.layout_living_controller);
    }

    private void bindPreview(LivePreViewHolder holder, LiveRecommendRoomModel item) {
        LiveMemberModel userModel = item.getLiveMember();

        holder.setText(R.id.tv_room_title, item.getLiveTitle());
        holder.setText(R.id.tv_room_name, userModel.getUserName());
        holder.setText(R.id.tv_room_honor, userModel.getHonor());
        holder.setText(R.id.tv_room_desc, item.getLiveDesc());

        // The start timestamp is shown in the "yyyy-MM-dd HH:mm" pattern, and the label is then
        // tinted with the accent colour.
        String startTime = DateUtils.formatTimestamp(item.getStartTime(), "yyyy-MM-dd HH:mm");
        TextView startTimeView = holder.getView(R.id.tv_start_time);
        startTimeView.setText(startTime);
        ThemeViews.applyTint(startTimeView, R.color.accent);

        ImageView coverView = holder.getView(R.id.iv_room_cover);
        ImageLoader2.with(coverView.getContext())
                .load(getCoverUrl(item))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .into(coverView);

        ImageView avatarView = holder.getView(R.id.iv_room_avatar);
        ImageLoader2.with(avatarView.getContext())
                .load(OssPathUtils.toFullUrl(userModel.getAvatar()))
                .dontAnimate()
                .into(avatarView);

        holder.addOnClickListener(R.id.layout_live_preview);
    }

    private void bindPlayback(LiveBackViewHolder holder, LiveRecommendRoomModel item) {
        // Width is set from itemWidth and the height copies it, so the single-column playback cell
        // is square.
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.itemView.getLayoutParams().height = holder.itemView.getLayoutParams().width;

        ImageView coverView = holder.getView(R.id.iv_cover);
        ImageLoader2.with(coverView.getContext())
                .load(getCoverUrl(item))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .into(coverView);

        holder.setText(R.id.tv_title, item.getLiveTitle());

        View flag = holder.getView(R.id.tv_playback);
        // The playback flag view is tinted with the primary colour through ThemeViews.
        ThemeViews.applyTint(flag, R.color.primary);

        holder.addOnClickListener(R.id.layout_playback);
    }

    private void bindTitle(LiveTitleViewHolder holder, LiveRecommendRoomModel item) {
        holder.setText(R.id.tv_live_title, item.getLiveTitle());
    }

    /**
     * Returns the full URL of images if it is non-empty, otherwise of cover if that is non-empty,
     * otherwise "". A null item also gives "".
     */
    private String getCoverUrl(LiveRecommendRoomModel item) {
        if (item == null) {
            return "";
        }
        if (!TextUtils.isEmpty(item.getImages())) {
            return OssPathUtils.toFullUrl(item.getImages());
        }
        if (!TextUtils.isEmpty(item.getCover())) {
            return OssPathUtils.toFullUrl(item.getCover());
        }
        return "";
    }
}
