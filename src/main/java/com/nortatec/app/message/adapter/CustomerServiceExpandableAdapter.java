/*
 * Feeds an ExpandableListView with customer service platforms as groups and each platform's agents
 * as children, reading both straight from the list passed in. Group rows show the platform name, a
 * logo looked up by resource name and an arrow that reflects the expanded state. Child rows show
 * an agent's avatar, name and an online or offline badge. Row views are recycled through holders
 * kept in the view tag. Each avatar load is matched against the row's current URL, so a slow load
 * cannot land on a row that has since been reused.
 */
package com.nortatec.app.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.DrawableUtils;
import com.nortatec.app.common.utils.ResourceUtils;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.message.R;
import com.nortatec.app.message.bean.CustomerServiceModel;
import com.nortatec.app.message.bean.CustomerServicePlatformModel;
import com.nortatec.app.oss.OssPathUtils;

import java.util.List;

/**
 * Expandable adapter for the customer service menu.
 */

public class CustomerServiceExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The platform code is appended to this prefix to form a drawable name; for example, code
     * "abc" looks up "news_avatar_abc".
     */
    private static final String AVATAR_PREFIX = "news_avatar_";

    private Context context;
    private LayoutInflater inflater;

    /**
     * The constructor keeps this reference rather than a copy, and every count and lookup reads it
     * directly.
     */
    private List<CustomerServicePlatformModel> platforms;
    private GradientDrawable onlineBackground;
    private GradientDrawable offlineBackground;

    private int cornerRadius;

    /**
     * Constructor
     *
     * @param context   The context
     * @param platforms The list of customer service platforms
     */
    public CustomerServiceExpandableAdapter(Context context, List<CustomerServicePlatformModel> platforms) {
        this.context = context;
        this.platforms = platforms;
        this.inflater = LayoutInflater.from(context);
        // Both badge backgrounds use a 10dp corner radius: online uses the theme's primary colour
        // and offline uses the text_color5 resource. They are built once and set on every child
        // row.
        this.onlineBackground = DrawableUtils.createRoundedDrawable(DimenUtils.dp2px(context, 10.0F),
                ThemeViews.getColor(context, R.color.primary));
        this.offlineBackground = DrawableUtils.createRoundedDrawable(DimenUtils.dp2px(context, 10.0F),
                ContextCompat.getColor(context, R.color.text_color5));
        // A 2dp radius for rounding child avatars, converted to pixels once here.
        this.cornerRadius = DimenUtils.dp2px(context, 2.0F);
    }

    @Override
    public int getGroupCount() {
        return platforms.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each platform's customer service list must be non-null, or this throws.
        return platforms.get(groupPosition).getCustomerServices().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getPlatform(groupPosition);
    }

    public CustomerServicePlatformModel getPlatform(int groupPosition) {
        return platforms.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCustomerService(groupPosition, childPosition);
    }

    public CustomerServiceModel getCustomerService(int groupPosition, int childPosition) {
        return platforms.get(groupPosition).getCustomerServices().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs group and child into one id; for example, group 2 and child 5 give 200005. Ids
        // stay unique only while every group has fewer than 100000 children, and the product is
        // computed as an int before it widens to long.
        return (groupPosition * 100000) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids come from positions, so they stay stable only while the order of platforms and
        // agents does not change.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CustomerServiceGroupHolder holder;
        // A new view gets a holder stored in its tag, and a recycled view reuses that holder
        // instead of looking up its children again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_customer_service_list_group_item, parent, false);
            holder = new CustomerServiceGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerServiceGroupHolder) convertView.getTag();
        }

        CustomerServicePlatformModel model = getPlatform(groupPosition);
        holder.name.setText(model.getPlatName());

        String platCode = model.getPlatCode();
        // The platform code selects the logo drawable by name. The placeholder shows while
        // loading, and the same image shows if the load fails.
        int resId = ResourceUtils.getDrawable(context, AVATAR_PREFIX + platCode);
        ImageLoader2.with(context).load(Integer.valueOf(resId))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .into(holder.logo);

        // The top gap is hidden only above the first group, so there is no space before the list
        // starts.
        holder.spaceTop.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.btn_down_normal);
        } else {
            holder.arrow.setImageResource(R.drawable.btn_right_normal);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CustomerServiceChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_customer_service_list_child_item, parent, false);
            holder = new CustomerServiceChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerServiceChildHolder) convertView.getTag();
        }

        CustomerServiceModel model = getCustomerService(groupPosition, childPosition);

        // The tag holds the URL last actually shown in this ImageView. If a recycled view showed a
        // different avatar, it is reset to the placeholder at once, so the previous agent's face
        // does not show while the new one loads.
        String avatarUrl = (String) holder.avatar.getTag();
        if (!TextUtils.equals(OssPathUtils.toFullUrl(model.getAvatar()), avatarUrl)) {
            holder.avatar.setImageResource(R.drawable.home_grayscale1);
        }

        avatarUrl = OssPathUtils.toFullUrl(model.getAvatar());
        // Records which URL this row now expects; the callback below compares against it.
        holder.pendingAvatarUrl = avatarUrl;

        CustomerServiceChildHolder finalHolder = holder;
        final String finalAvatarUrl = avatarUrl;
        ImageLoader2.with(this.context)
                .load(avatarUrl)
                .error(R.drawable.home_grayscale1)
                .centerCrop()
                .transform(new RoundedCorners(cornerRadius))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The row may have been rebound to another agent before this load
                        // finished, so the result is dropped if its URL is no longer the pending
                        // one.
                        if (!TextUtils.equals(finalAvatarUrl, finalHolder.pendingAvatarUrl)) {
                            return;
                        }
                        // The tag is set only once the image is really displayed, which keeps the
                        // placeholder check above accurate on the next bind.
                        finalHolder.avatar.setTag(finalAvatarUrl);
                        finalHolder.avatar.setImageDrawable(resource);
                    }
                });

        holder.name.setText(model.getUsername());

        // Online means getOnline() equals 1. Any other value shows the offline badge and draws the
        // avatar at 60% opacity.
        if (isOnline(model)) {
            holder.status.setBackground(onlineBackground);
            holder.status.setTextColor(this.context.getResources().getColor(R.color.white));
            holder.status.setText(R.string.customer_service_online);

            holder.avatar.setAlpha(1f);
        } else {
            holder.status.setBackground(offlineBackground);
            holder.status.setTextColor(Color.WHITE);
            holder.status.setText(R.string.customer_service_offline);

            holder.avatar.setAlpha(0.6f);
        }

        return convertView;
    }

    private boolean isOnline(CustomerServiceModel model) {
        return model != null && model.getOnline() == 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class CustomerServiceGroupHolder {
        ImageView logo;
        TextView name;
        ImageView arrow;
        Space spaceTop;

        CustomerServiceGroupHolder(View root) {
            logo = root.findViewById(R.id.iv_logo);
            name = root.findViewById(R.id.tv_name);
            arrow = root.findViewById(R.id.iv_arrow);
            spaceTop = root.findViewById(R.id.space_top);
        }
    }

    private static class CustomerServiceChildHolder {
        ImageView avatar;
        TextView name;
        TextView status;
        String pendingAvatarUrl;

        CustomerServiceChildHolder(View root) {
            avatar = root.findViewById(R.id.iv_avatar);
            name = root.findViewById(R.id.tv_name);
            status = root.findViewById(R.id.tv_status);
        }
    }
}
