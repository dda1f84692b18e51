package com.nortatec.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.live.activity.LiveStatusCheckingActivity;
import com.nortatec.app.live.bean.LiveRecommendRoomModel;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import standin.ApiServer;

/**
 * Room list of a channel: banner of ads, living/preview/playback sections, paging, autoplay of the
 * first living room, and opening a room through the checking screen.
 */
public class LiveListTest extends LiveTestBase {

    private Fragment list;
    private RecyclerView recyclerView;

    private void showList() throws Exception {
        list = page("/live/Live/List/Page", "1");
        host(list);
        recyclerView = list.getView().findViewById(R.id.recycler_view);
        waitFor(() -> statuses().size() >= 4);
        // The banner's header is added when the ads arrive, which may be after the rooms.
        waitFor(() -> {
            BGABanner banner = list.getView().getRootView().findViewById(R.id.banner);
            return banner != null && banner.getItemCount() == 2;
        });
    }

    private List<Integer> statuses() {
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        List<Integer> statuses = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - adapter.getHeaderLayoutCount(); i++) {
            statuses.add(((LiveRecommendRoomModel) adapter.getItem(i)).getStatus());
        }
        return statuses;
    }

    @Test
    public void sectionsAutoplayAndTapOpensRoom() throws Exception {
        showList();
        // Page 1 (4 rooms): two living, a preview and a playback, with the two headings.
        List<Integer> statuses = statuses();
        assertEquals(3, (int) statuses.get(0));
        assertEquals(3, (int) statuses.get(1));
        assertTrue(statuses.contains(2));
        assertTrue(statuses.contains(0));
        assertTrue(statuses.contains(-100));

        // The first living room plays, muted (again after the list settles from a scroll, as the
        // banner arriving later can rebuild the rows).
        recyclerView.smoothScrollBy(0, 1);
        View row = recyclerView.findViewHolderForAdapterPosition(1).itemView;
        VideoView video = row.findViewById(R.id.video_player);
        waitFor(() -> video.getCurrentPlayState() == 3);
        Field mute = VideoView.class.getDeclaredField("mIsMute");
        mute.setAccessible(true);
        assertTrue(mute.getBoolean(video));

        tap(row.findViewById(R.id.layout_living));
        Intent next = nextStarted();
        assertEquals(LiveStatusCheckingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra(LiveConstants.liveIdKey));
    }

    @Test
    public void bannerTapOpensLinkAndReportsAd() throws Exception {
        // The first ad of the live banner links to a web page of the app.
        com.alibaba.fastjson.JSONArray positions = ApiServer.start().data.get("common").getJSONArray("positions");
        for (int i = 0; i < positions.size(); i++) {
            if ("recommends".equals(positions.getJSONObject(i).getString("mark"))) {
                positions.getJSONObject(i).getJSONArray("ads").getJSONObject(0).put("url", "jade://JD.index.html/lives/active");
            }
        }
        showList();
        BGABanner banner = list.getView().getRootView().findViewById(R.id.banner);
        assertEquals(2, banner.getItemCount());
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        int reports = ApiServer.start().data.get("common").getJSONArray("traffic").size();
        tap(pager.getChildAt(0));
        assertNotNull(nextStarted());
        waitFor(() -> ApiServer.start().data.get("common").getJSONArray("traffic").size() == reports + 1);
    }

    @Test
    public void loadMoreAddsNextPageAndRefreshStartsOver() throws Exception {
        showList();
        pull(list.getView().findViewById(R.id.refresh_layout), true);
        waitFor(() -> rooms() == 5);
        pull(list.getView().findViewById(R.id.refresh_layout), false);
        waitFor(() -> rooms() == 4);
    }

    private int rooms() {
        int rooms = 0;
        for (int status : statuses()) {
            rooms += status == -100 ? 0 : 1;
        }
        return rooms;
    }
}
