/*
 * Checks the short-video detail feed through its real screens and views. Each detail test routes
 * to /svideo/SVideo/Detail with vId 7, opens the two activities that start in turn, and waits for
 * the first feed item to be bound before acting on it. Results are checked against ApiServer's
 * svideo data, the file saved from OssServer and the counts shown, with text rereading the like
 * count after each change. The last two tests build the feed's layout manager and the zooming
 * texture view on their own and feed them synthetic touch events. find searches a view tree for a
 * view of a given class.
 */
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
import com.alibaba.fastjson.JSONObject;
import com.dueeeke.videoplayer.widget.ScaleTextureView;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.svideo.adapter.SmallVideoDetailAdapter;
import com.nortatec.app.svideo.controller.SmallVideoController;
import com.nortatec.app.svideo.view.ViewPagerLayoutManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BiFunction;

import standin.ApiServer;
import standin.OssServer;

/**
 * Detail feed: the video opened by id shows in the vertical feed; like and unlike change the
 * server's count and the count and state shown; buy opens the order page of the video's goods;
 * a long press saves the video to the gallery; an empty feed takes a drag and a fling; a pinch
 * zoom stays when its fingers lift one at a time.
 */
public class DetailFeedTest extends SvideoTest {

    @Test
    public void likeAndUnlikeKeepCountAndState() throws Exception {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail").withString("vId", "7")
                .navigation(RuntimeEnvironment.getApplication());
        open(nextStarted());
        // The detail screen is the second started intent, and the first one is opened before it.
        Activity detail = open(nextStarted());
        RecyclerView feed = detail.findViewById(R.id.rv_sv_detail_list);
        assertTrue(await(() -> feed.findViewHolderForAdapterPosition(0) != null));
        RecyclerView.ViewHolder item = feed.findViewHolderForAdapterPosition(0);
        TextView count = item.itemView.findViewById(R.id.tv_sv_detail_like_num);
        // Video 7 starts with 19 likes.
        assertEquals("19", count.getText().toString());

        // The likes array is fetched once and read again in the waits, so the test counts on the
        // server changing this same array when a like or unlike arrives.
        JSONArray likes = ApiServer.start().data.get("svideo").getJSONArray("likes");
        item.itemView.findViewById(R.id.iv_sv_detail_like).performClick();
        // A like must both add video 7 to the server's likes and raise the shown count to 20; the
        // unlike must undo both, back to 19.
        assertTrue(await(() -> likes.contains(7) && "20".equals(text(feed))));
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sv_detail_like).performClick();
        assertTrue(await(() -> !likes.contains(7) && "19".equals(text(feed))));
    }

    @Test
    public void aVideoWithNoTypeOrSizeStillShowsItsCounts() throws Exception {
        for (Object item : ApiServer.start().data.get("svideo").getJSONArray("videos")) {
            JSONObject video = (JSONObject) item;
            if (video.getIntValue("id") == 7) {
                // Video 7 loses its type and gets an empty width, and its item must still bind and
                // show the count of 19.
                video.remove("type");
                video.put("width", "");
            }
        }
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail").withString("vId", "7")
                .navigation(RuntimeEnvironment.getApplication());
        open(nextStarted());
        RecyclerView feed = open(nextStarted()).findViewById(R.id.rv_sv_detail_list);
        assertTrue(await(() -> feed.findViewHolderForAdapterPosition(0) != null));
        assertEquals("19", text(feed));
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
        // The URL is also the failure message, so a wrong link shows in full; it must be the
        // create-order page for goods g7 with type 3.
        assertTrue(order, order.contains("/orders/create?") && order.contains("goods_sn=g7") && order.contains("type=3"));
    }

    @Test
    public void longPressSavesTheVideoToTheGallery() throws Exception {
        // Saving writes into shared external storage, which needs these permissions on platform
        // versions that check them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The video as the OSS store holds it.
        byte[] video = new byte[4096];
        // 4096 zero bytes are uploaded with a PUT to video 7's path on OssServer, and a 200
        // confirms the store holds them.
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
        // A down with no up, followed by a second of looper time, is past the long-press timeout,
        // so the controller shows its dialog with the save action.
        controller.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();

        String[] row = new String[1];
        // The first MediaStore video row must point to a file of exactly 4096 bytes, which shows
        // the uploaded bytes reached the gallery entry.
        assertTrue(await(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // the row is entered pending, then the file moves to its path and the row is published
                return c != null && c.moveToFirst() && (row[0] = c.getString(0)) != null
                        && new File(row[0]).length() == video.length;
            }
        }));
        File saved = new File(row[0]);
        // The saved file lies under DCIM on external storage.
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory() + "/DCIM/"));
        assertEquals(video.length, saved.length());
    }

    @Test
    public void emptyFeedTakesADragAndAFlingAndComesToRest() {
        // A bare activity hosts the feed, so only ViewPagerLayoutManager and the adapter with an
        // empty list are exercised.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView feed = new RecyclerView(activity);
        feed.setLayoutManager(new ViewPagerLayoutManager(activity, RecyclerView.VERTICAL));
        feed.setAdapter(new SmallVideoDetailAdapter(activity, new ArrayList<>(), false, null, null));
        activity.setContentView(feed);
        // A 1080 by 1920 layout gives the feed a size to scroll in.
        feed.layout(0, 0, 1080, 1920);

        long t = SystemClock.uptimeMillis();
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        // A 300 px move is past the touch slop, so the feed is dragging even though it holds no
        // items.
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 540, 1200, 0));
        assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, feed.getScrollState());
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 540, 900, 0));
        // Lifting after 900 px in 30 ms leaves a fast upward fling, so the feed is settling; two
        // seconds of looper time must bring it to idle with no item to snap to.
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 540, 600, 0));
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, feed.getScrollState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, feed.getScrollState());
    }

    @Test
    public void pinchZoomStaysWhenTheFingersLiftOneAtATime() {
        ScaleTextureView video = new ScaleTextureView(RuntimeEnvironment.getApplication());
        video.layout(0, 0, 1080, 1920);
        // A touch event with one pointer at each given x, all on the same row.
        BiFunction<Integer, float[], MotionEvent> touch = (action, xs) -> {
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
            for (int i = 0; i < xs.length; i++) {
                ids[i] = new MotionEvent.PointerProperties();
                ids[i].id = i;
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = xs[i];
                at[i].y = 960;
            }
            // Down and event times are 0, meta and button states 0, x and y precision 1, and
            // device, edge flags, source and flags 0; each pointer's id is its array index.
            return MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        };
        // Pointer index 1 shifted into the action bits (1 << 8 = 256), so ACTION_POINTER_DOWN |
        // second and ACTION_POINTER_UP | second refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        video.dispatchTouchEvent(touch.apply(MotionEvent.ACTION_DOWN, new float[]{300}));
        video.dispatchTouchEvent(touch.apply(MotionEvent.ACTION_POINTER_DOWN | second, new float[]{300, 700}));
        // Spread from 400 to 600 px on a 1080 px wide view.
        video.dispatchTouchEvent(touch.apply(MotionEvent.ACTION_MOVE, new float[]{200, 800}));
        // The gap between the fingers grows by 200 px, and the expected scale is 1 + 200 / 1080,
        // about 1.185.
        assertEquals(1 + 200f / 1080, video.getScaleX(), 0.001f);
        // The second finger lifts first, then the remaining finger moves and lifts; the scale must
        // keep the pinched value rather than jump or reset.
        video.dispatchTouchEvent(touch.apply(MotionEvent.ACTION_POINTER_UP | second, new float[]{200, 800}));
        video.dispatchTouchEvent(touch.apply(MotionEvent.ACTION_MOVE, new float[]{250}));
        video.dispatchTouchEvent(touch.apply(MotionEvent.ACTION_UP, new float[]{250}));
        assertEquals(1 + 200f / 1080, video.getScaleX(), 0.001f);
    }

    /**
     * Searches depth-first, parent before children, so it returns the first match in tree order
     * and null when no view in the tree is of the class; a view that is not a ViewGroup ends the
     * loop at once.
     */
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

    /**
     * The holder is looked up on each call because a click can rebind the item; returning an empty
     * string while no holder is bound lets the waits keep trying instead of failing.
     */
    private static String text(RecyclerView feed) {
        RecyclerView.ViewHolder item = feed.findViewHolderForAdapterPosition(0);
        return item == null ? "" : ((TextView) item.itemView.findViewById(R.id.tv_sv_detail_like_num)).getText().toString();
    }
}
