package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.nortatec.app.arouter.RouteUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/**
 * Detail feed: the video opened by id shows in the vertical feed; like and unlike change the
 * server's count and the count and state shown.
 */
public class DetailFeedTest extends SvideoTest {

    @Test
    public void likeAndUnlikeKeepCountAndState() throws Exception {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail").withString("vId", "7")
                .navigation(RuntimeEnvironment.getApplication());
        open(nextStarted());
        Activity detail = open(nextStarted());
        RecyclerView feed = detail.findViewById(R.id.rv_sv_detail_list);
        assertTrue(await(() -> feed.findViewHolderForAdapterPosition(0) != null));
        RecyclerView.ViewHolder item = feed.findViewHolderForAdapterPosition(0);
        TextView count = item.itemView.findViewById(R.id.tv_sv_detail_like_num);
        assertEquals("19", count.getText().toString());

        JSONArray likes = ApiServer.start().data.get("svideo").getJSONArray("likes");
        item.itemView.findViewById(R.id.iv_sv_detail_like).performClick();
        assertTrue(await(() -> likes.contains(7) && "20".equals(text(feed))));
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sv_detail_like).performClick();
        assertTrue(await(() -> !likes.contains(7) && "19".equals(text(feed))));
    }

    private static String text(RecyclerView feed) {
        RecyclerView.ViewHolder item = feed.findViewHolderForAdapterPosition(0);
        return item == null ? "" : ((TextView) item.itemView.findViewById(R.id.tv_sv_detail_like_num)).getText().toString();
    }
}
