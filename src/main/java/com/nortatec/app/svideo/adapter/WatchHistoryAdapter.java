/*
 * Fills a RecyclerView with watch-history rows, one per SmallVideoListModel in the list last
 * passed to setItems. onBindViewHolder copies each model's title, store name, cover, duration and
 * relative watch time into its row, and picks the icons and title colour from the model's status
 * string. Each ViewHolder reads the adapter's current list when its row is clicked: an item whose
 * status is "invalid" shows a toast, and any other item goes to the OnItemClickListener if one is
 * set.
 */
package com.nortatec.app.svideo.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.image.ImageUtils;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListModel;
import com.nortatec.app.svideo.util.FormatUtils;
import com.nortatec.app.svideo.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史适配器
 *
 */

public class WatchHistoryAdapter extends RecyclerView.Adapter<WatchHistoryAdapter.WatchHistoryViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount() returns 0 before setItems is called; setItems then keeps the
     * caller's list object itself.
     */
    private List<SmallVideoListModel> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public WatchHistoryAdapter(Context context) {
        this.context = context;
    }
    
    public void setItems(List<SmallVideoListModel> items) {
        this.items = items;
        // No diff is computed, so every visible row is rebound after each call.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public WatchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WatchHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_watch_history_item, parent, false));
    }

    /**
     * Returns "" when TimeUtils.parseTime gives zero or less for the raw watch time; otherwise the
     * parsed value goes through DateUtils2.toMillis and getTimeAgo to build a relative label.
     */
    private String formatTime(String time) {
        if (TimeUtils.parseTime(time) <= 0) {
            return "";
        }
        return DateUtils2.getTimeAgo(DateUtils2.toMillis(TimeUtils.parseTime(time)));
    }

    @Override
    public void onBindViewHolder(@NonNull WatchHistoryViewHolder holder, int position) {
        SmallVideoListModel item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // Holders are recycled and keep their old text, so a row without store info is set to ""
        // rather than left as it was.
        if (item.getStoreInfo() != null) {
            holder.merchantView.setText(item.getStoreInfo().getStoreName());
        } else {
            holder.merchantView.setText("");
        }
        // ImageUtils.toFullUrl turns the logo value into the URL to load; the same grey drawable
        // shows while loading and on failure.
        ImageLoader2.with(context)
                .asBitmap()
                .load(ImageUtils.toFullUrl(item.getGoodsLogo()))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .into(holder.coverView);
        // A numeric duration is read as whole seconds, so "75" goes through
        // FormatUtils.formatSeconds(75); a value such as "1:15" makes parseInt throw and is shown
        // exactly as given.
        if (!TextUtils.isEmpty(item.getSpecificationInfo().getDuration())) {
            try {
                holder.durationView.setText(FormatUtils.formatSeconds(Integer.parseInt(item.getSpecificationInfo().getDuration())));
            } catch (Exception e) {
                holder.durationView.setText(item.getSpecificationInfo().getDuration());
            }
        } else {
            holder.durationView.setText("");
        }
        holder.timeView.setText(formatTime(item.getWatchTime()));

        // Both branches set all three icons and the title colour, because a reused holder would
        // otherwise keep the previous item's state.
        if ("invalid".equals(item.getStatus())) {
            holder.efficacyIconView.setVisibility(View.VISIBLE);
            holder.playIconView.setVisibility(View.GONE);
            holder.attachedIconView.setVisibility(View.GONE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color4));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color1));
            holder.efficacyIconView.setVisibility(View.GONE);
            holder.playIconView.setVisibility(View.VISIBLE);
            // "deracinate" adds the attached icon next to the play icon; every other valid status
            // shows the play icon alone.
            if ("deracinate".equals(item.getStatus())) {
                holder.attachedIconView.setVisibility(View.VISIBLE);
            } else {
                holder.attachedIconView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class WatchHistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private TextView merchantView;
        private TextView timeView;
        private TextView durationView;
        private ImageView playIconView;
        private ImageView efficacyIconView;
        private ImageView attachedIconView;

        WatchHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.iv_watch_history_cover);
            titleView = itemView.findViewById(R.id.tv_watch_history_title);
            merchantView = itemView.findViewById(R.id.tv_watch_history_merchant);
            timeView = itemView.findViewById(R.id.tv_watch_history_time);
            durationView = itemView.findViewById(R.id.tv_watch_history_dur);
            playIconView = itemView.findViewById(R.id.iv_watch_history_play);
            efficacyIconView = itemView.findViewById(R.id.iv_watch_history_efficacy);
            attachedIconView = itemView.findViewById(R.id.iv_watch_history_attached);

            // Clipping to the RoundOutlineProvider outline gives the cover rounded corners.
            coverView.setOutlineProvider(new RoundOutlineProvider());
            coverView.setClipToOutline(true);

            itemView.setOnClickListener(v -> onViewClicked(v));
        }

        private void onViewClicked(View view) {
            // Ignores clicks with no adapter position or one past the end of the current list.
            if (items == null || getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= items.size()) {
                return;
            }
            // An "invalid" item only gets a toast and never reaches the listener.
            if ("invalid".equals(items.get(getAdapterPosition()).getStatus())) {
                ToastUtil.showShort(context, "视频已失效!");
                return;
            }
            if (itemClickListener != null) {
                // The model comes from getAdapterPosition(), while the index passed along is
                // getLayoutPosition().
                itemClickListener.onItemClick(items.get(getAdapterPosition()), getLayoutPosition());
            }
        }
    }

    /**
     * 圆角 ViewOutlineProvider
     */
    private class RoundOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The rectangle spans the view's current width and height with a 2 dp corner radius,
            // converted to pixels through the view's own context.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp2px(view.getContext(), 2.0F));
        }
    }

    /**
     * 视频item点击事件
     */
    public interface OnItemClickListener {
        /**
         * Called only for items whose status is not "invalid".
         */
        void onItemClick(SmallVideoListModel videoItemModel, int position);
    }
}
