package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.svideo.controller.SmallVideoController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import standin.ApiServer;
import standin.OssServer;

/**
 * Detail feed: the video opened by id shows in the vertical feed; like and unlike change the
 * server's count and the count and state shown; buy opens the order page of the video's goods;
 * a long press saves the video to the gallery.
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

    @Test
    public void buyOpensTheOrderPageOfTheVideosGoods() throws Exception {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail").withString("vId", "7")
                .navigation(RuntimeEnvironment.getApplication());
        open(nextStarted());
        RecyclerView feed = open(nextStarted()).findViewById(R.id.rv_sv_detail_list);
        assertTrue(await(() -> feed.findViewHolderForAdapterPosition(0) != null));
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_sv_detail_buy).performClick();
        String order = nextStarted().getStringExtra("EXTRA_DATA_URL");
        assertTrue(order, order.contains("/orders/create?") && order.contains("goods_sn=g7") && order.contains("type=3"));
    }

    @Test
    public void longPressSavesTheVideoToTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The video as the OSS store holds it.
        byte[] video = new byte[4096];
        HttpURLConnection put = (HttpURLConnection) new URL(OssServer.start() + "/video/sv_7.mp4").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(video);
        assertEquals(200, put.getResponseCode());

        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail").withString("vId", "7")
                .navigation(RuntimeEnvironment.getApplication());
        open(nextStarted());
        RecyclerView feed = open(nextStarted()).findViewById(R.id.rv_sv_detail_list);
        assertTrue(await(() -> feed.findViewHolderForAdapterPosition(0) != null));
        View controller = find(feed.findViewHolderForAdapterPosition(0).itemView, SmallVideoController.class);
        controller.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();

        String[] row = new String[1];
        assertTrue(await(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // the row is entered pending, then the file moves to its path and the row is published
                return c != null && c.moveToFirst() && (row[0] = c.getString(0)) != null
                        && new File(row[0]).length() == video.length;
            }
        }));
        File saved = new File(row[0]);
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory() + "/DCIM/"));
        assertEquals(video.length, saved.length());
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(RecyclerView feed) {
        RecyclerView.ViewHolder item = feed.findViewHolderForAdapterPosition(0);
        return item == null ? "" : ((TextView) item.itemView.findViewById(R.id.tv_sv_detail_like_num)).getText().toString();
    }
}
