/*
 * Binds a list of search-result video models to RecyclerView rows, each showing a cover, title,
 * article number, duration, like count and price. setResults swaps in the backing list and redraws
 * every row. onBindViewHolder then reads the model at each position and derives the row's text,
 * icons and colours from it. The model's status string picks the marker icon and colours, and its
 * type string decides whether the price is shown. Taps are handled in the view holder through the
 * adapter's shared results list and listener. A tap on an item whose status is "invalid" shows a
 * toast instead of reaching the listener.
 */
package com.nortatec.app.svideo.adapter;

import android.annotation.SuppressLint;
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

import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.commonapp.image.ImageUtils;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListModel;
import com.nortatec.app.svideo.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果适配器
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {
    /**
     * Used for layout inflation, image loading, string formatting and colour lookups, and stored
     * exactly as passed in.
     */
    private Context context;
    /**
     * Starts empty so getItemCount works before setResults is called. setResults then replaces it
     * with the caller's own list object, so it must not be null.
     */
    private List<SmallVideoListModel> results = new ArrayList<>();
    private OnResultClickListener onResultClickListener;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list by reference and redraws every row with no diffing. Changes the
     * caller makes to the list later appear only after another notify.
     */
    public void setResults(List<SmallVideoListModel> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    public void setOnResultClickListener(OnResultClickListener onResultClickListener) {
        this.onResultClickListener = onResultClickListener;
    }

    @Override
    @NonNull
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView itself adds the row to the parent.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_result_item, parent, false);
        return new SearchResultViewHolder(root);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
        SmallVideoListModel smallVideoListModel = results.get(position);
        holder.titleView.setText(smallVideoListModel.getTitle());
        // The cover URL is completed by ImageUtils.toFullUrl, and one gray placeholder stands in
        // both while loading and when loading fails.
        ImageLoader2
                .with(context)
                .asBitmap()
                .load(ImageUtils.toFullUrl(smallVideoListModel.getGoodsLogo()))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .into(holder.coverImage);
        // The article number is formatted from the goods id. Without goods info the text is
        // cleared, so a recycled row does not keep the previous item's number.
        if (smallVideoListModel.getGoodsInfo() != null && context != null) {
            holder.numberView.setText(context.getString(R.string.svideo_article_number, smallVideoListModel.getGoodsInfo().getGoodsId()));
        } else {
            holder.numberView.setText("");
        }
        if (smallVideoListModel.getSpecificationInfo() != null
                && !TextUtils.isEmpty(smallVideoListModel.getSpecificationInfo().getDuration())) {
            // The duration is parsed as whole seconds for FormatUtils.formatSeconds. If parsing
            // fails, for example on "1:30", the raw string is shown unchanged; a missing or empty
            // duration clears the field.
            try {
                holder.durationView.setText(FormatUtils.formatSeconds(Integer.parseInt(smallVideoListModel.getSpecificationInfo().getDuration())));
            } catch (Exception e) {
                holder.durationView.setText(smallVideoListModel.getSpecificationInfo().getDuration());
            }
        } else {
            holder.durationView.setText("");
        }
        if (smallVideoListModel.getStatisticsInfo() != null && context != null) {
            holder.likeCountView.setText(context.getString(R.string.svideo_list_like_count, FormatUtils.formatCount(smallVideoListModel.getStatisticsInfo().getLikeNum())));
        } else {
            holder.likeCountView.setText("");
        }
        // "invalid" shows the efficacy icon, hides the attached and play icons, and greys both
        // price and title. Any other status shows play and uses text_color1 for the title.
        // "deracinate" also shows the attached icon with a grey price; every other status uses the
        // intensify colour for the price.
        if ("invalid".equals(smallVideoListModel.getStatus())) {
            holder.efficacyIcon.setVisibility(View.VISIBLE);
            holder.attachedIcon.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.text_color4));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color4));

        } else {
            holder.efficacyIcon.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color1));
            if ("deracinate".equals(smallVideoListModel.getStatus())) {
                holder.attachedIcon.setVisibility(View.VISIBLE);
                holder.priceView.setTextColor(context.getResources().getColor(R.color.text_color4));
            } else {
                holder.attachedIcon.setVisibility(View.GONE);
                holder.priceView.setTextColor(context.getResources().getColor(R.color.intensify));
            }
        }
        // Only "commodity" shows the price and its hint. Every other type makes them INVISIBLE,
        // not GONE, so the row keeps its layout space. getType() must be non-null because a String
        // switch calls hashCode on it.
        switch (smallVideoListModel.getType()) {
            case "business":
                //商家视频
                holder.priceView.setVisibility(View.INVISIBLE);
                holder.priceHintView.setVisibility(View.INVISIBLE);
                break;
            case "commodity":
                //商品
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceHintView.setVisibility(View.VISIBLE);
                // The price text is written only when goods info is present; otherwise the
                // TextView keeps the text from its earlier binding.
                if (context != null && smallVideoListModel.getGoodsInfo() != null) {
                    holder.priceView.setText(context.getString(R.string.svideo_list_price, smallVideoListModel.getGoodsInfo().getPrice()));
                }
                break;
            default:
                holder.priceView.setVisibility(View.INVISIBLE);
                holder.priceHintView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * 搜索结果ViewHolder
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private ImageView efficacyIcon;
        private ImageView attachedIcon;
        private ImageView playIcon;
        private ImageView coverImage;

        private TextView titleView;
        private TextView priceView;
        private TextView priceHintView;
        private TextView durationView;
        private TextView likeCountView;
        private TextView numberView;

        SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_search_result_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_search_result_title);
            numberView = (TextView) itemView.findViewById(R.id.tv_search_result_no);
            priceView = (TextView) itemView.findViewById(R.id.tv_search_result_price);
            priceHintView= (TextView) itemView.findViewById(R.id.tv_search_result_price_hint);
            durationView = (TextView) itemView.findViewById(R.id.tv_search_result_dur);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_search_result_play);
            efficacyIcon = (ImageView) itemView.findViewById(R.id.iv_search_result_efficacy);
            attachedIcon = (ImageView) itemView.findViewById(R.id.iv_search_result_attached);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_search_result_like_count);

            // Clipping to this provider's outline gives the cover rounded corners. The provider
            // reads the view's size each time it is asked, so the outline follows size changes.
            coverImage.setOutlineProvider(new SmallOutlineProvider());
            coverImage.setClipToOutline(true);

            itemView.setOnClickListener(view -> onItemClick(view));
        }

        /**
         * The item is re-read through getAdapterPosition at click time and bounds-checked, because
         * that position is -1 (NO_POSITION) when the item has been removed or the data is
         * changing. The listener receives getLayoutPosition(), which can differ from the adapter
         * position while layout updates are pending.
         */
        private void onItemClick(View view) {
            if (results != null && getAdapterPosition() >= 0 && getAdapterPosition() < results.size()) {
                if ("invalid".equals(results.get(getAdapterPosition()).getStatus())) {
                    ToastUtil.showShort(context, "视频已失效!");
                } else {
                    if (onResultClickListener != null) {
                        onResultClickListener.onResultClick(results.get(getAdapterPosition()), getLayoutPosition());
                    }
                }
            }
        }
    }

    /**
     * 封面圆角外轮廓
     */
    private class SmallOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The rectangle covers the whole view from (0,0), with a 2dp corner radius converted
            // to pixels at the view's density.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp2px(view.getContext(), 2f));
        }
    }

    /**
     * 搜索结果点击事件
     */
    public interface OnResultClickListener {

        /**
         * Receives the tapped model and its layout position. The adapter does not call it for
         * items whose status is "invalid".
         */
        void onResultClick(SmallVideoListModel smallVideoListModel, int position);

    }
}
