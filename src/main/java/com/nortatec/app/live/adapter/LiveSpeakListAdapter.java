/*
 * Renders live chat messages into one TextView per row as styled SpannableStrings. convertMessage
 * hides the view first, then branches on the message type string. Group chat messages get the
 * masked user name coloured by role, with a level icon for non-admins. Follow and share actions
 * get a thanks icon and the admin colour. System messages get the admin colour only. Messages
 * whose type is null or not recognised leave the row hidden. applyColors and addIcon are the
 * shared span helpers.
 */
package com.nortatec.app.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.commonapp.widget.VerticalImageSpan;
import com.nortatec.app.live.R;
import com.nortatec.app.live.bean.CustomMessageBody;

import java.util.List;

public class LiveSpeakListAdapter extends BaseQuickAdapter {
    /**
     * These hold colour resource ids, resolved to colour values through ContextCompat on every
     * bind.
     */
    private static final int userNameColor = R.color.live_user_name_color;
    private static final int adminNameColor = R.color.live_admin_name_color;
    private static final int textColor = R.color.text_color1;
    /**
     * Icon height in pixels for action messages; level icons are drawn at their intrinsic size
     * instead.
     */
    private int levelIconSize;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertMessage(helper, (CustomMessageBody) item);
    }

    public LiveSpeakListAdapter(Context context, @Nullable List<CustomMessageBody> items) {
        super(R.layout.item_listview_live_detail_vp_main_msg, items);
        levelIconSize = DimenUtils.dp2px(context, 18f);
    }

    protected void convertMessage(BaseViewHolder holder, CustomMessageBody msg) {
        // The row starts hidden, and each bind method shows it again, so unmatched types stay
        // invisible.
        holder.setGone(R.id.tv_talk_message, false);
        if (msg.type == null) {
            return;
        }

        switch (msg.type) {
            case "groupchat":
                bindGroupMessage(holder, msg);
                break;
            case "focusPerson":
                bindActionMessage(holder, msg);
                break;
            case "shareLive":
                bindActionMessage(holder, msg);
                break;
            case "systemMessage":
                bindSystemMessage(holder, msg);
                break;
        }
    }

    private void bindGroupMessage(BaseViewHolder holder, CustomMessageBody msg) {
        int nameColor = ContextCompat.getColor(mContext, userNameColor);
        boolean isAdmin = false;
        // Only the first customerTypes entry is checked; a match switches the name colour and
        // suppresses the level icon.
        if (msg.customerTypes != null && msg.customerTypes.length > 0 && "liveAdminMember".equals(msg.customerTypes[0])) {
            nameColor = ContextCompat.getColor(mContext, adminNameColor);
            isAdmin = true;
        }

        int contentColor = ContextCompat.getColor(mContext, textColor);
        String userName = StringUtils2.maskMiddle(msg.username);

        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(userName).append(": ");

        // Levels outside 0 to 14 map to 0, which means no icon.
        int iconLevel = getLevelIcon(msg.level);
        // leading spaces reserve room for the level icon span
        if (!isAdmin && iconLevel > 0) {
            // The inserted spaces become part of the prefix; addIcon later replaces index 0 with
            // the icon span.
            textBuilder.insert(0, "  ");
        }

        SpannableString text = new SpannableString(textBuilder.toString() + msg.content);
        // The whole prefix, including its spaces and the ": ", is passed as the name, so it all
        // takes the name colour.
        applyColors(text, textBuilder.toString(), nameColor, msg.content, contentColor);

        if (!isAdmin && iconLevel > 0) {
            addLevelIcon(text, iconLevel);
        }
        holder.setText(R.id.tv_talk_message, text);
        holder.setGone(R.id.tv_talk_message, true);
        // Only group chat rows register the text view as a child click target.
        holder.addOnClickListener(R.id.tv_talk_message);
    }

    private void bindActionMessage(BaseViewHolder holder, CustomMessageBody msg) {
        int contentColor = ContextCompat.getColor(mContext, adminNameColor);
        // Two leading spaces give addIcon a character at index 0 to cover.
        SpannableString text = new SpannableString( "  " + msg.content);
        // An empty name with colour 0 skips the name span, so the content span runs from index 0
        // to the end, covering the spaces too.
        applyColors(text, "", 0, msg.content, contentColor);
        addIcon(text, getThanksIcon(), levelIconSize);
        holder.setText(R.id.tv_talk_message, text);
        holder.setGone(R.id.tv_talk_message, true);
    }

    private void bindSystemMessage(BaseViewHolder holder, CustomMessageBody msg) {
        int contentColor = ContextCompat.getColor(mContext, adminNameColor);
        SpannableString text = new SpannableString( msg.content);
        applyColors(text, "", 0, msg.content, contentColor);

        holder.setText(R.id.tv_talk_message, text);
        holder.setGone(R.id.tv_talk_message, true);
    }

    /**
     * Colours the first occurrence of name, then colours from the end of that name to the end of
     * the whole text; content is only checked for emptiness, not searched. Example: "  Al: hi"
     * with name "  Al: " gives a name span from 0 to 6 and a content span from 6 to 8.
     */
    private void applyColors(SpannableString spannableString, String name, int nameColor, String content, int contentColor) {
        if (spannableString == null) {
            return;
        }

        int nameBegin = 0;
        String inputText = spannableString.toString();

        if (!TextUtils.isEmpty(name)) {
            nameBegin = inputText.indexOf(name);
        }
        if (!TextUtils.isEmpty(name) && nameColor != 0 && nameBegin >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(nameColor), nameBegin, nameBegin + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int contentBegin = 0;
        if (!TextUtils.isEmpty(content)) {
            // With an empty name, nameBegin stays 0, so the content span starts at 0.
            contentBegin = nameBegin + name.length();
        }
        if (!TextUtils.isEmpty(content) && contentColor != 0 && contentBegin >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(contentColor), contentBegin, inputText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void addLevelIcon(SpannableString spannableString, int icon) {
        addIcon(spannableString, icon, 0);
    }

    /**
     * A size of 0 keeps the drawable's intrinsic bounds. Otherwise the height becomes size and the
     * width keeps the aspect ratio, so a 40x20 drawable at size 54 becomes 108x54. The span covers
     * index 0 only, replacing that first character.
     */
    private void addIcon(SpannableString spannableString, int icon, int size) {
        Drawable drawable = ContextCompat.getDrawable(mContext, icon);
        if (drawable == null) {
            return;
        }

        if (size == 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            drawable.setBounds(0, 0, (int) ((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() * size), size);
        }
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int getThanksIcon() {
        return R.drawable.iv_live_detail_thank;
    }

    /**
     * Maps levels 0 to 14 to their drawables; any other level returns 0.
     */
    private int getLevelIcon(int level) {
        int drawableId = 0;
        switch (level) {
            case 0:
                drawableId = R.drawable.userlevel_0;
                break;
            case 1:
                drawableId = R.drawable.userlevel_1;
                break;
            case 2:
                drawableId = R.drawable.userlevel_2;
                break;
            case 3:
                drawableId = R.drawable.userlevel_3;
                break;
            case 4:
                drawableId = R.drawable.userlevel_4;
                break;
            case 5:
                drawableId = R.drawable.userlevel_5;
                break;
            case 6:
                drawableId = R.drawable.userlevel_6;
                break;
            case 7:
                drawableId = R.drawable.userlevel_7;
                break;
            case 8:
                drawableId = R.drawable.userlevel_8;
                break;
            case 9:
                drawableId = R.drawable.userlevel_9;
                break;
            case 10:
                drawableId = R.drawable.userlevel_10;
                break;
            case 11:
                drawableId = R.drawable.userlevel_11;
                break;
            case 12:
                drawableId = R.drawable.userlevel_12;
                break;
            case 13:
                drawableId = R.drawable.userlevel_13;
                break;
            case 14:
                drawableId = R.drawable.userlevel_14;
                break;
            default:
                break;
        }
        return drawableId;
    }
}
