/*
 * Binds one live room row: a status badge background chosen from the status code, the title, the
 * formatted start time, the member's user name, the viewer count, a circular avatar and a cover
 * with rounded corners. Images are loaded with Glide, and any earlier request on each image view
 * is cleared before the new load starts.
 */
package com.nortatec.app.live.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nortatec.app.common.adapter.BaseListAdapter;
import com.nortatec.app.common.adapter.CommonViewHolder;
import com.nortatec.app.common.utils.DateUtils;
import com.nortatec.app.live.R;
import com.nortatec.app.live.bean.LiveRoomModel;

import java.util.List;

public class LiveRoomAdapter extends BaseListAdapter<LiveRoomModel> {

    public LiveRoomAdapter(Context context, List<LiveRoomModel> list, int viewId) {
        super(context, list, viewId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, LiveRoomModel liveRoomModel, int position) {
        ImageView iv_item_live_list_avator = (ImageView) viewHolder.getView(R.id.iv_item_live_list_avator);
        ImageView iv_item_live_list_pic = (ImageView) viewHolder.getView(R.id.iv_item_live_list_pic);
        TextView tv_item_live_list_stada = (TextView) viewHolder.getView(R.id.tv_item_live_list_stada);
        // Only statuses 0, 2 and 3 set the badge; any other value leaves its text and background
        // untouched. Each handled case clears the text and picks a different drawable.
        switch (liveRoomModel.getStatus()) {
            case 0:
                tv_item_live_list_stada.setText("");
                tv_item_live_list_stada.setBackgroundResource(R.drawable.corner_yellow);
                break;
            case 2:
                tv_item_live_list_stada.setText("");
                tv_item_live_list_stada.setBackgroundResource(R.drawable.corner_green);
                break;
            case 3:
                tv_item_live_list_stada.setText("");
                tv_item_live_list_stada.setBackgroundResource(R.drawable.background_intensify_10);
                break;
        }
        viewHolder.setText(R.id.tv_item_live_list_title, liveRoomModel.getLiveTitle());
        viewHolder.setText(R.id.tv_item_live_list_data, DateUtils.formatTimestamp(liveRoomModel.getStartTime(), ""));
        viewHolder.setText(R.id.tv_item_live_list_content, liveRoomModel.getLiveMember().getUserName());
        // Concatenating with "" turns the numeric total into text for setText.
        viewHolder.setText(R.id.tv_item_live_list_menbers, "" + liveRoomModel.getTotalPeople());
        // Clearing the view first cancels any pending load still targeting it before the new
        // avatar request starts.
        Glide.with(context).clear(iv_item_live_list_avator);
        Glide.with(context).asBitmap().load(liveRoomModel.getLiveMember().getAvatar()).apply(RequestOptions.circleCropTransform()).into(iv_item_live_list_avator);

        Glide.with(context).clear(iv_item_live_list_pic);
        // Glide's RoundedCorners takes its radius in pixels, so the 20 here does not scale with
        // screen density.
        Glide.with(context).load(liveRoomModel.getCover()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(iv_item_live_list_pic);
    }
}
