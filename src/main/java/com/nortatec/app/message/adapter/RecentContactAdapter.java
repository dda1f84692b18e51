package com.nortatec.app.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.message.R;
import com.nortatec.app.nim.NimHelper;
import com.nortatec.app.nim.provider.NimUserInfoProvider;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * List adapter of the list of recent contacts.
 */

public class RecentContactAdapter extends BaseAdapter {
    /**
     * Entries may be null; a null entry is drawn as a fixed customer-service row.
     */
    private List<RecentContact> recentContacts;

    private Context context;
    private LayoutInflater inflater;
    private int avatarRadius;
    private Drawable placeholder;

    public RecentContactAdapter(Context context, List<RecentContact> recentContacts) {
        this.recentContacts = recentContacts;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.avatarRadius = DimenUtils.dp2px(context, 2.0F);
        // Loaded once and reused as both placeholder and error image for every row.
        placeholder = context.getResources().getDrawable(R.drawable.home_grayscale1);
    }

    @Override
    public int getCount() {
        return recentContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecentContact(position);
    }

    public RecentContact getRecentContact(int position) {
        return recentContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentContactHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_contacts_list_item, parent, false);
            holder = new RecentContactHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecentContactHolder) convertView.getTag();
        }

        RecentContact recentContact = getRecentContact(position);
        // A null entry gets a fixed icon, title and empty-message text, and no unread badge.
        if (recentContact == null) {
            holder.avatar.setImageResource(R.drawable.news_service);
            holder.name.setText(R.string.title_online_cus_service);
            holder.recentMessage.setText(R.string.message_empty);
            holder.unreadCount.setVisibility(View.GONE);
        } else {
            String account = recentContact.getContactId();
            NimUserInfo userInfo = getUserInfo(account);

            // User info comes only from the local cache, so an uncached contact shows the
            // placeholder avatar.
            ImageLoader2.with(context).load(userInfo == null ? "" : userInfo.getAvatar())
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transform(new RoundedCorners(avatarRadius))
                    .dontAnimate()
                    .into(holder.avatar);

            // Falls back to the account id when no cached user info exists.
            holder.name.setText(userInfo != null ? userInfo.getName() : account);

            String contentString = "";
            // For tip messages, the full message is looked up by its uuid to read its content.
            if (MsgTypeEnum.tip == recentContact.getMsgType()) {
                String uuid = recentContact.getRecentMessageId();
                IMMessage message = NimHelper.queryMessageByUuid(uuid);
                if (message != null) {
                    contentString = message.getContent();
                }
            }
            // Used when the message is not a tip, the lookup found nothing, or the content was
            // empty.
            if (TextUtils.isEmpty(contentString)) {
                contentString = recentContact.getContent();
            }
            holder.recentMessage.setText(contentString);

            int unreadCount = recentContact.getUnreadCount();
            // A time of zero or less hides the label instead of formatting an invalid date.
            if (recentContact.getTime() <= 0) {
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(DateUtils2.getRelativeDate(recentContact.getTime()));
            }
            // A count of zero or less hides the badge; larger counts are shown as plain numbers.
            if (unreadCount <= 0) {
                holder.unreadCount.setVisibility(View.GONE);
            } else {
                holder.unreadCount.setText(String.valueOf(unreadCount));
                holder.unreadCount.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private NimUserInfo getUserInfo(String account) {
        // A new provider is created on each call, and it only reads already-cached user info;
        // nothing is fetched here.
        return new NimUserInfoProvider().getCachedUserInfo(account);
    }

    private static class RecentContactHolder {
        View itemView;
        ImageView avatar;
        TextView name;
        TextView recentMessage;
        TextView time;
        TextView unreadCount;

        RecentContactHolder(View root) {
            itemView = root.findViewById(R.id.view_item);
            avatar = root.findViewById(R.id.iv_avatar);
            name = root.findViewById(R.id.iv_name);
            recentMessage = root.findViewById(R.id.iv_recent_message);
            unreadCount = root.findViewById(R.id.tv_unread);
            time = root.findViewById(R.id.tv_last_message_time);
        }
    }
}
