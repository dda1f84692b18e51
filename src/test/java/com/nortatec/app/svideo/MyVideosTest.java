package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.svideo.activity.SmallVideoFiledActivity;
import com.nortatec.app.svideo.fragment.SmallVideoListFragment;
import com.nortatec.app.svideo.fragment.SmallVideoPersonFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/**
 * My videos (/svideo/SVideo/UserVideo): the store header, the lists by status tab, and
 * republishing an expired video through the FILED screen, after which the expired tab drops it.
 */
public class MyVideosTest extends SvideoTest {

    @Test
    public void headerTabsAndRepublishExpired() throws Exception {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/UserVideo").navigation(RuntimeEnvironment.getApplication());
        FragmentActivity activity = (FragmentActivity) open(nextStarted());
        TextView name = activity.findViewById(R.id.tv_sv_person_top_name);
        assertTrue(await(() -> "玉石小铺".equals(name.getText().toString())));
        assertTrue(await(() -> items(activity, 0) == 8));

        ViewPager pager = activity.findViewById(R.id.vp_sv_person);
        pager.setCurrentItem(3);
        assertTrue(await(() -> items(activity, 3) == 2));
        RecyclerView expired = list(activity, 3);
        expired.measure(0, 0);
        expired.layout(0, 0, 1080, 3000);
        tap(expired.findViewHolderForAdapterPosition(0).itemView);
        Intent filed = nextStarted();
        assertEquals(SmallVideoFiledActivity.class.getName(), filed.getComponent().getClassName());
        assertEquals("rePublish", filed.getStringExtra("tag"));
        int id = filed.getIntExtra("video_id", 0);

        Activity screen = open(filed);
        screen.findViewById(R.id.btn_sv_filed_confirm).performClick();
        assertTrue(await(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("unpublished", video(id).getString("status"));

        shadowOf(activity).receiveResult(filed, shadowOf(screen).getResultCode(), null);
        assertTrue(await(() -> items(activity, 3) == 1));
    }

    @Test
    public void leavingFiledWithoutRepublishAnswersCancel() throws Exception {
        Intent filed = new Intent(RuntimeEnvironment.getApplication(), SmallVideoFiledActivity.class)
                .putExtra("video_id", 21).putExtra("tag", "rePublish");
        Activity screen = open(filed);
        screen.findViewById(R.id.btn_sv_filed_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(18689, shadowOf(screen).getResultCode());
        assertEquals("exceed", video(21).getString("status"));
    }

    private static JSONObject video(int id) {
        for (Object o : ApiServer.start().data.get("svideo").getJSONArray("videos")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static int items(FragmentActivity activity, int tab) {
        RecyclerView list = list(activity, tab);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView list(FragmentActivity activity, int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SmallVideoPersonFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof SmallVideoListFragment && page.getArguments().getInt("index") == tab
                            && page.getView() != null) {
                        return page.getView().findViewById(R.id.rv_sv_list);
                    }
                }
            }
        }
        return null;
    }
}
