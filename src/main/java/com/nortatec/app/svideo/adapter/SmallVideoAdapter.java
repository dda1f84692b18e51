/*
 * Shows short-video models in half-screen-width cells whose cover height follows each video's
 * aspect ratio. It also supports an edit mode for multi-selection, plus delete and long-press
 * callbacks. How a row is bound depends on the adapter-wide fields mode, filterStatus and
 * editMode, so callers set these before triggering a redraw. A selection is held both in each
 * model's checked flag and in the shared selectedList, which setAllChecked, clearSelected and the
 * holder's updateSelection keep in step. Selection changes are posted as MSG_SELECT_CHANGED to the
 * handler from setHandler, and clearSelected removes the selected models from the list.
 */
package com.nortatec.app.svideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.commonapp.image.ImageUtils;
import com.nortatec.app.commonapp.widget.CircleImageView;
import com.nortatec.app.commonapp.widget.ClickListeners;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.SmallVideoPersonFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.util.FormatUtils;
import com.nortatec.app.svideo.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短视频列表适配器
 */
public class SmallVideoAdapter extends RecyclerView.Adapter<SmallVideoAdapter.SmallVideoViewHolder> {
    private Context context;
    private List<SmallVideoModel> videoList;
    /**
     * Width of one cell in pixels: the screen width minus 20dp, halved with integer division. On a
     * 1080px screen at density 3 this gives (1080 - 60) / 2 = 510px. It is the cover width and the
     * basis of the aspect-ratio height.
     */
    private int itemWidth;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnDeleteClickListener onDeleteClickListener;
    /**
     * When true, rows show checkboxes and a tap toggles selection instead of calling
     * onItemClickListener.
     */
    private boolean editMode;
    /**
     * Only the values 0 and 1 are tested. 1 enables the audit badges and filterStatus handling in
     * bindStatus, and stops the view count from reappearing when edit mode ends. 0 enables the
     * invalid-video toast on tap and the activity label.
     */
    private int mode;
    /**
     * Read only in mode 1, where it is compared with two fixed strings that hide the status badge
     * or the view count.
     */
    private String filterStatus;
    private Handler handler;
    /**
     * Created lazily by setAllChecked, setEditMode or a tap in edit mode. It holds the same model
     * objects as videoList, so indexOf and remove on it depend on the models' equals.
     */
    private List<SmallVideoModel> selectedList;

    /**
     * Keys of the map that updateSelection posts as msg.obj. setAllChecked posts the bare list
     * instead.
     */
    public static final String SELECT_LIST_KEY = "selectList";
    public static final String IS_CHECKED_KEY = "isChecked";

    public SmallVideoAdapter(Context context) {
        this.context = context;
        itemWidth = (DimenUtils.getScreenWidth(context) - DimenUtils.dp2px(context, 20f)) / 2;
        videoList = new ArrayList<>();
    }

    /**
     * Replaces the list by reference and redraws everything. selectedList is left as it is.
     */
    public void setVideoList(List<SmallVideoModel> videoList) {
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    /**
     * Removes the selected models from videoList. If the two sizes match, every item counts as
     * selected and the list is cleared with one full redraw. Otherwise each model's index is taken
     * just before it is removed, so each notifyItemRemoved matches the list as it shrinks. The
     * selection is then emptied, and no MSG_SELECT_CHANGED is posted.
     */
    public void clearSelected() {
        if (selectedList != null && videoList != null) {
            if (selectedList.size() == videoList.size()) {
                videoList.clear();
                notifyDataSetChanged();
            } else {
                for (SmallVideoModel videoModel : selectedList) {
                    int index = videoList.indexOf(videoModel);
                    videoList.remove(videoModel);
                    notifyItemRemoved(index);
                }
            }
            selectedList.clear();
        }
    }

    /**
     * Rebuilds selectedList as either empty or holding every entry of videoList, and sets every
     * model's checked flag to match. It then posts MSG_SELECT_CHANGED with msg.obj set to the list
     * itself rather than a map, and redraws all rows.
     */
    public void setAllChecked(boolean isChecked) {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        selectedList.clear();
        if (isChecked) {
            selectedList.addAll(videoList);
        }
        for (SmallVideoModel smallVideoModel : videoList) {
            smallVideoModel.setChecked(isChecked);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = selectedList;
            msg.what = SmallVideoPersonFragment.MSG_SELECT_CHANGED;
            handler.sendMessage(msg);
        }
        notifyDataSetChanged();
    }


    /**
     * Leaving edit mode with something selected goes through setAllChecked(false), which unchecks
     * the models, notifies the handler and redraws. In every other case a plain redraw shows or
     * hides the checkboxes.
     */
    public void setEditMode(boolean model) {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        this.editMode = model;
        if (!model && selectedList.size() > 0) {
            setAllChecked(false);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public SmallVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_small_video_list_item, parent, false);
        return new SmallVideoViewHolder(root);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(@NonNull SmallVideoViewHolder holder, final int position) {
        SmallVideoModel smallVideoModel = videoList.get(position);
        // The height starts square and is scaled by the spec's height-to-width ratio. For example,
        // width 510 with a spec width of 1280 and height of 720 gives a rate of 0.5625 and a
        // height of 286. A parse failure on missing or non-numeric values keeps the square height.
        int width = itemWidth;
        int height = width;
        if (videoList.get(position).getSpecificationInfo() != null) {
            try {
                double rate = Double.parseDouble(videoList.get(position).getSpecificationInfo().getHeight()) / Double.parseDouble(videoList.get(position).getSpecificationInfo().getWidth());
                height = (int) (width * rate);
            } catch (Exception e) {
            }
        }
        // The image request is sized to the computed width and height through override. The
        // cover's layout height is set to the same value so the cell matches the image.
        ImageLoader2
                .with(context)
                .load(ImageUtils.toFullUrl(smallVideoModel.getGoodsLogo()))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .override(width, height)
                .into(holder.coverView);
        ViewGroup.LayoutParams layoutParams = holder.coverView.getLayoutParams();
        layoutParams.height = height;
        holder.coverView.setLayoutParams(layoutParams);
        // The live animation is hidden only when getLive() is exactly "0"; any other value, null
        // included, shows it.
        holder.livingView.setVisibility("0".equals(smallVideoModel.getLive()) ? View.GONE : View.VISIBLE);
        holder.hotView.setVisibility(smallVideoModel.isHot() ? View.VISIBLE : View.GONE);
        holder.titleView.setText(smallVideoModel.getTitle());
        holder.nameView.setVisibility(View.GONE);
        // getType() must be non-null for this String switch. Other types hide priceView.
        switch (smallVideoModel.getType()) {
            case "commodity":
                //商品
                holder.priceView.setVisibility(View.VISIBLE);
                // A "commodity" item must have non-null goods info here, since its price is read
                // without a check.
                holder.priceView.setText(context.getString(R.string.svideo_detail_price, smallVideoModel.getGoodsInfo().getPrice()));
                break;
            case "business":
                //商家视频
                holder.priceView.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.priceView.setVisibility(View.INVISIBLE);
                break;
        }
        bindStatus(holder, smallVideoModel);
        // The time, like and view-count texts are blanked first, so a recycled row shows none of
        // them when the spec info is missing.
        holder.timeView.setText("");
        holder.likeView.setText("");
        holder.viewCountView.setText("");
        if (smallVideoModel.getSpecificationInfo() != null) {
            // A numeric duration longer than three characters is read as milliseconds
            // (formatMillis), and a shorter one as seconds (formatSeconds). For example, "95"
            // means 95 seconds and "95000" means milliseconds. If parsing throws, "00:00" is
            // shown.
            if (!TextUtils.isEmpty(smallVideoModel.getSpecificationInfo().getDuration())
                    && FormatUtils.isNumeric(smallVideoModel.getSpecificationInfo().getDuration())) {
                String duration = "00:00";
                try {
                    duration = smallVideoModel.getSpecificationInfo().getDuration().length() > 3 ? FormatUtils.formatMillis(Long.parseLong(smallVideoModel.getSpecificationInfo().getDuration())) : FormatUtils.formatSeconds(Integer.parseInt(smallVideoModel.getSpecificationInfo().getDuration()));
                } catch (Exception e) {

                }
                holder.timeView.setText(duration);
            }
            // The statistics are read whenever spec info exists, so getStatisticsInfo() must then
            // be non-null.
            holder.likeView.setText(FormatUtils.formatCount(smallVideoModel.getStatisticsInfo().getLikeNum()));
            holder.viewCountView.setText(context.getString(R.string.svideo_list_view_num, FormatUtils.formatCount(smallVideoModel.getStatisticsInfo().getAttentionNum())));
        }
        // The collect drawable and text colour are reset on every bind, because the holder's
        // constructor sets only the uncollected icon.
        if (smallVideoModel.isCollect()) {
            setCompoundDrawableSize(holder.likeView, 14, 14, R.drawable.video_list_collected);
            if (context != null) {
                holder.likeView.setTextColor(context.getResources().getColor(R.color.intensify));
            }
        } else {
            setCompoundDrawableSize(holder.likeView, 14, 14, R.drawable.video_list_collect);
            if (context != null) {
                holder.likeView.setTextColor(context.getResources().getColor(R.color.text_color4));
            }

        }
        // In mode 1, bindStatus has already set the view count's visibility in this bind, and this
        // check reads that result. The current visibility decides the animation: entering edit
        // mode fades the view count out only if it is shown, and leaving edit mode fades it in
        // only if it is hidden and mode is not 1. The checkbox fade runs on every bind, including
        // full redraws.
        boolean isPlayingVisible = holder.viewCountView.getVisibility() == View.VISIBLE;
        if (editMode) {
            if (isPlayingVisible) {
                holder.viewCountView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                holder.viewCountView.setVisibility(View.GONE);
            }


            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

        } else {
            holder.checkBox.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            holder.checkBox.setVisibility(View.GONE);

            if (mode != 1 && !isPlayingVisible) {
                holder.viewCountView.setVisibility(View.VISIBLE);
                holder.viewCountView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            }
        }
        // The checkbox state comes from the model's checked flag, which setAllChecked and
        // updateSelection maintain.
        holder.checkBox.setCheckedState(smallVideoModel.isChecked());
        // The activity label is set only in mode 0 for participating items. Its text is written
        // only when activity info exists; otherwise it keeps its earlier text.
        if (mode == 0 && smallVideoModel.isParticipationActivity()) {
            if (smallVideoModel.getActivityInfo() != null) {
                holder.bargainView.setText(smallVideoModel.getActivityInfo().getActivityName());
            }
            holder.bargainView.setVisibility(View.VISIBLE);
        } else {
            holder.bargainView.setVisibility(View.GONE);
        }
    }

    /**
     * In mode 1, "unCheck" and "refund" pick an audit badge drawable and mark it visible; other
     * statuses leave the badge hidden. The "已过期" filter hides the badge in every case, and the
     * "未发布" filter hides the view count. In every mode, "invalid" and "deracinate" show their
     * corner icon with a grey price, and "release" hides the icon and uses the intensify price
     * colour. Any other status only hides the icon and leaves the price colour as it was.
     */
    private void bindStatus(SmallVideoViewHolder holder, SmallVideoModel smallVideoModel) {
        if (mode == 1) {
            int resId = 0;
            int visible = -1;
            switch (smallVideoModel.getStatus()) {
                case "unCheck":
                    visible = 1;
                    resId = R.drawable.video_audit;
                    break;
                case "refund":
                    visible = 1;
                    resId = R.drawable.video_not_go;
                    break;
                case "dormancy":
                    break;
                case "delete":
                    break;
                case "offline":
                    break;
                case "release":
                    break;
            }
            if ("已过期".equals(filterStatus)) {
                if (holder.statusView.getVisibility() == View.VISIBLE) {
                    holder.statusView.setVisibility(View.GONE);
                }
            }
            if ("未发布".equals(filterStatus)) {
                holder.viewCountView.setVisibility(View.GONE);
            } else {
                holder.viewCountView.setVisibility(View.VISIBLE);
            }

            if (visible == 1 && !"已过期".equals(filterStatus)) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            // The image is set only when the badge ends up visible, which requires unCheck or
            // refund, so resId 0 is not passed to setImageResource.
            if (holder.statusView.getVisibility() == View.VISIBLE) {
                holder.statusView.setImageResource(resId);
            }

        }

        if ("invalid".equals(smallVideoModel.getStatus())) {
            //小视频失效
            holder.comStatusView.setImageResource(R.drawable.video_efficacy);
            holder.comStatusView.setVisibility(View.VISIBLE);
            setTextColorRes(holder.priceView, R.color.text_color4);
        } else {
            if ("release".equals(smallVideoModel.getStatus())) {
                holder.comStatusView.setVisibility(View.GONE);
                setTextColorRes(holder.priceView, R.color.intensify);
            } else if ("deracinate".equals(smallVideoModel.getStatus())) {
                //已附加
                holder.comStatusView.setImageResource(R.drawable.video_attached);
                holder.comStatusView.setVisibility(View.VISIBLE);
                setTextColorRes(holder.priceView, R.color.text_color4);
            } else {
                holder.comStatusView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Does nothing when there is no context.
     */
    private void setTextColorRes(TextView textView, int resId) {
        if (context != null) {
            textView.setTextColor(context.getResources().getColor(resId));
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * 短视频列表ViewHolder
     */
    class SmallVideoViewHolder extends RecyclerView.ViewHolder implements SmoothCheckBox.OnCheckedChangeListener {
        private ImageView coverView;
        private ImageView hotView;
        private LottieAnimationView livingView;
        private TextView titleView;
        private TextView nameView;
        private TextView timeView;
        private TextView viewCountView;
        private TextView priceView;
        private CircleImageView avatarView;
        private TextView likeView;
        private ImageView statusView;
        private ImageView comStatusView;
        private ImageView deleteView;
        private SmoothCheckBox checkBox;
        private TextView bargainView;

        /**
         * The play and collect drawables are set once here, and onBindViewHolder later swaps the
         * collect drawable for each item. The whole card is clipped to an 8dp rounded outline.
         */
        SmallVideoViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_sv_cover);
            titleView = itemView.findViewById(R.id.tv_sv_title);
            priceView = itemView.findViewById(R.id.tv_sv_price);
            likeView = itemView.findViewById(R.id.tv_sv_like);
            avatarView = itemView.findViewById(R.id.iv_sv_avatar);
            livingView = itemView.findViewById(R.id.lav_sv_living);
            hotView = itemView.findViewById(R.id.iv_sv_hot);
            comStatusView = itemView.findViewById(R.id.iv_sv_com_status);
            statusView = itemView.findViewById(R.id.iv_sv_status);
            deleteView = itemView.findViewById(R.id.iv_sv_delete);
            nameView = itemView.findViewById(R.id.tv_sv_name);
            timeView = itemView.findViewById(R.id.tv_sv_time);
            viewCountView = itemView.findViewById(R.id.tv_sv_view_count);
            checkBox = itemView.findViewById(R.id.cb_svideo_list_check);
            bargainView = itemView.findViewById(R.id.tv_bargain);
            setCompoundDrawableSize(viewCountView, 9, 11, R.drawable.video_list_play);
            setCompoundDrawableSize(likeView, 14, 14, R.drawable.video_list_collect);

            itemView.setOutlineProvider(new CardOutlineProvider());
            itemView.setClipToOutline(true);
            checkBox.setOnCheckedChangeListener(this);

            // Returns the listener's result, or false with no listener, which leaves the long
            // press unconsumed.
            itemView.setOnLongClickListener(view -> onItemLongClick(itemView, view));
            itemView.setOnClickListener((ClickListeners.OnViewClickListener) view -> onItemClick(view));
            deleteView.setOnClickListener((ClickListeners.OnViewClickListener) view -> onDeleteClick(view));
        }

        private boolean onItemLongClick(View itemView, View view) {
            return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(getLayoutPosition(), itemView);
        }

        /**
         * In edit mode a tap flips the checkbox and feeds the new state into updateSelection.
         * Otherwise, in mode 0, an invalid item is stopped with a toast, and the item listener
         * runs only if coverView has no click listener of its own.
         */
        private void onItemClick(View view) {
            if (editMode) {
                //编辑状态
                if (selectedList == null) {
                    selectedList = new ArrayList<>();
                }
                checkBox.setCheckedState(!checkBox.isChecked());
                updateSelection(checkBox.isChecked());
            } else {
                if (mode == 0 && videoList != null && getAdapterPosition() >= 0 && getAdapterPosition() < videoList.size()) {
                    if ("invalid".equals(videoList.get(getAdapterPosition()).getStatus())) {
                        ToastUtil.showShort(context, "视频已失效");
                        return;
                    }
                }

                if (onItemClickListener != null && !coverView.hasOnClickListeners()) {
                    onItemClickListener.onItemClick(getLayoutPosition(), view);
                }

            }
        }

        /**
         * Passes the layout position of the row whose delete icon was tapped.
         */
        private void onDeleteClick(View view) {
            if (onDeleteClickListener != null) {
                onDeleteClickListener.onDelete(getLayoutPosition(), view);
            }
        }

        /**
         * 更新选中状态
         *
         * @param checked 是否选中
         */
        private void updateSelection(boolean checked) {
            // Without a selection list, neither the model's flag nor the handler is touched.
            if (selectedList == null) {
                return;
            }
            // The model is looked up by getLayoutPosition, its checked flag is set, and it is
            // added to or removed from selectedList.
            if (checked) {
                //选中
                videoList.get(getLayoutPosition()).setChecked(true);
                selectedList.add(videoList.get(getLayoutPosition()));
            } else {
                videoList.get(getLayoutPosition()).setChecked(false);
                //取消选中
                selectedList.remove(videoList.get(getLayoutPosition()));
            }
            // IS_CHECKED_KEY is true only when every listed item is selected; for example, 5
            // selected out of 5 gives true and 4 out of 5 gives false.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                Map<String, Object> map = new HashMap<>();
                map.put(SELECT_LIST_KEY, selectedList);
                map.put(IS_CHECKED_KEY, selectedList.size() == videoList.size());
                msg.obj = map;
                msg.what = SmallVideoPersonFragment.MSG_SELECT_CHANGED;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
            updateSelection(isChecked);
        }
    }

    /**
     * 列表项圆角外轮廓
     */
    private class CardOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The rectangle spans the whole card, with an 8dp corner radius converted to pixels at
            // the view's density.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp2px(view.getContext(), 8f));
        }
    }

    /**
     * width and height are in dp and converted by DimenUtils.dp2px. The drawable goes on the
     * left and the other three sides are cleared. Does nothing without a context.
     */
    private void setCompoundDrawableSize(TextView textView, int width, int height, int resId) {
        if (context != null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DimenUtils.dp2px(context, width), DimenUtils.dp2px(context, height));
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置点击监听器
     *
     * @param onItemClickListener 点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置长按监听器
     *
     * @param onItemLongClickListener 长按监听器
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * 短视频列表Item点击事件
     */
    public interface OnItemClickListener {

        /**
         * Receives the layout position of the tapped row and the clicked view. It is not called in
         * edit mode.
         */
        void onItemClick(int position, View view);

    }

    public interface OnItemLongClickListener {

        /**
         * Returning true consumes the long press.
         */
        boolean onItemLongClick(int position, View view);

    }

    public interface OnDeleteClickListener {

        void onDelete(int position, View view);
    }
}
