/*
 * Shows notification messages, each with a title, text, a rounded cover image and, for chosen
 * messages only, a relative push time. The caller decides which rows show a time through
 * addShownTimeId, and bindItem only checks membership. Read messages are drawn half transparent.
 * markAsRead and markAllAsRead set the read flag and refresh the affected rows.
 */
package com.nortatec.app.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.message.R;
import com.nortatec.app.message.bean.MessageModel;
import com.nortatec.app.oss.OssPathUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    /**
     * Ids of messages whose time label is shown. Duplicates are kept, and nothing removes entries
     * except clearMessages.
     */
    private List<Long> shownTimeIds = new ArrayList<>();


    /**
     * One 4dp corner transform, sized with the application instance and shared by every cover
     * load.
     */
    private RoundedCorners cornerTransform = new RoundedCorners(DimenUtils.dp2px(BaseApplication.getInstance(), 4.0F));

    @Override
    protected void convert(BaseViewHolder helper, MessageModel item) {
        bindItem(helper, item);
    }

    public MessageListAdapter(int layoutResId, @Nullable List<MessageModel> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, MessageModel item) {
        TextView tvTime = helper.getView(R.id.tv_time);
        if (hasShownTimeId(item.getId())) {
            tvTime.setText(formatPushTime(item));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_notify_title, item.getTitle());
        helper.setText(R.id.tv_notify_msg, item.getContent());
        ImageView ivCover = (ImageView) helper.getView(R.id.iv_cover);
        String coverUrl = OssPathUtils.toFullUrl(item.getCover());
        ImageLoader2.with(mContext).load(coverUrl)
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .transform(cornerTransform)
                .into(ivCover);

        // grey-out the read messages
        helper.getView(R.id.view_message_item).setAlpha(isRead(item) ? 0.5f : 1.0f);

        // Registers the whole row for the library's child-click callback, so row taps arrive as
        // child clicks on this view id.
        helper.addOnClickListener(R.id.view_message_item);
    }

    public void addShownTimeId(long messageId) {
        this.shownTimeIds.add(messageId);
    }

    public boolean hasShownTimeId(long messageId) {
        // A linear scan from the end. Each Long entry is unboxed for the == comparison, so values
        // are compared, not references.
        for (int i = this.shownTimeIds.size() - 1; i >= 0; --i) {
            if (this.shownTimeIds.get(i) == messageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empties both lists without notifying the adapter, so the caller must refresh the list
     * afterwards.
     */
    public void clearMessages() {
        this.shownTimeIds.clear();
        this.getData().clear();
    }

    private boolean isRead(MessageModel item) {
        return item.getIsRead() == 1;
    }

    private String formatPushTime(MessageModel item) {
        long millis = DateUtils2.toMillis(item.getPushTime());
        return DateUtils2.getRelativeDate(millis);
    }

    private int indexOfMessage(MessageModel messageModel) {
        // Finds the position through MessageModel equality and returns -1 for a null model or
        // empty data.
        return messageModel == null || this.mData == null || this.mData.isEmpty() ? -1 : this.mData.indexOf(messageModel);
    }

    public void markAsRead(MessageModel messageModel) {
        if (messageModel != null) {
            int index = indexOfMessage(messageModel);
            // Only a model that is in the list is marked read, and only its row is redrawn.
            if (index >= 0 && index < this.mData.size()) {
                messageModel.setIsRead(1);
                this.notifyItemChanged(index);
            }
        }
    }

    public void markAllAsRead() {
        for (MessageModel model : this.getData()) {
            model.setIsRead(1);
        }
        // Every row's flag changes, so the whole list is redrawn at once.
        this.notifyDataSetChanged();
    }
}
