/*
 * Exercises the goods detail screen and the goods provider against ApiServer, which is reset and
 * signed in as user 1001 before each test. Detail screens open by navigating the
 * /home/Goods/Detail route and opening the started intent. Media rows are reached by forcing a
 * layout of the list at a fixed size. The video tests drive the player through ShadowVideoView's
 * listeners. The download test serves bytes from a local HttpServer whose URL is written into the
 * server's goods data before the screen loads. The lock test asks the provider, found by route,
 * which order route each goods number gets.
 */
package com.nortatec.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.AppTest;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.arouter.provider.ARouterGoodsProvider;
import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.commonapp.Flows;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.home.activity.GoodsDetailActivity;
import com.nortatec.app.home.view.GoodsVideoView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.ApiServer;

/**
 * Goods: the detail screen (media pages, bottom info, similar goods, the video player and its
 * download) and the lock check that decides the order route for live and small-video callers.
 */
public class GoodsTest extends AppTest {

    /**
     * The application used as the context for route navigation.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reset first, so goods edits from an earlier test, such as a swapped video URL, don't
        // carry over.
        ApiServer.start().reset();
        Flows.signIn("1001", "翠玉坊");
    }

    @Test
    public void detailShowsMediaPagesInfoAndSimilarGoods() {
        GoodsDetailActivity detail = openDetail("1", "5001");
        RecyclerView media = detail.findViewById(R.id.rv_goods_media);
        // Goods 5001 has three media items; the list fills once the detail request answers, hence
        // the wait.
        assertTrue(Flows.waitFor(() -> media.getAdapter().getItemCount() == 3));
        // The first media row is the video, so it holds a GoodsVideoView.
        assertTrue(row(media, 0).findViewById(R.id.goods_video_view) instanceof GoodsVideoView);
        // Each media page fills the width: the second is laid out once the pager turns to it.
        media.scrollToPosition(1);
        // row() forces the layout pass that binds the newly shown position.
        assertTrue(row(media, 1).findViewById(R.id.image_view) != null);

        assertEquals("冰种飘花手镯", text(detail.findViewById(R.id.goods_info_bottom), R.id.tv_bottom_goods_name));
        assertEquals("售价：¥12800", text(detail.findViewById(R.id.goods_info_bottom), R.id.tv_bottom_goods_price));

        RecyclerView similar = detail.findViewById(R.id.rv_goods_similar);
        assertEquals(2, similar.getAdapter().getItemCount());
        assertEquals("糯冰平安扣", text(row(similar, 0), R.id.tv_name));
        // Similar-item texts are compared exactly, including currency marks, suffix and the
        // decimal 3500.5.
        assertEquals("¥1200元", text(row(similar, 0), R.id.tv_price));
        assertEquals(View.GONE, row(similar, 0).findViewById(R.id.panel_tags).getVisibility());
        assertEquals("3500.5", text(row(similar, 1), R.id.tv_price));
        // Opening the detail is expected to leave goods 5001's clickViews on the server at 11.
        assertEquals(11, goods("5001").getIntValue("clickViews"));

        // The trust panel opens the local /goods/trust page in WebViewActivity.
        tap(detail.findViewById(R.id.panel_bottom_goods_trust));
        Intent trust = Flows.nextStarted();
        assertEquals(WebViewActivity.class.getName(), trust.getComponent().getClassName());
        assertEquals(WebRoutes.buildHtmlUrl("/goods/trust"), trust.getStringExtra("EXTRA_DATA_URL"));
    }

    @Test
    public void videoPlaysSeeksAndShowsItsTimes() {
        GoodsVideoView player = player(openDetail("1", "5001"));
        VideoView video = player.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        // The player's path is the first entry of the goods' video list.
        assertEquals("http://video.service.example/goods/5001.mp4", shadow.getVideoPath());

        // Tapping the cover starts playback and checks the pause checkbox.
        tap(player.findViewById(R.id.video_image_view));
        assertTrue(((CheckBox) player.findViewById(R.id.video_display_pause)).isChecked());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // The duration is set before prepare fires, since the total-time label is filled from it
        // then.
        shadow.setDuration(12000);
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(DateUtils2.formatClock(12000), text(player, R.id.video_display_total_time));

        SeekBar seekBar = player.findViewById(R.id.video_display_seekbar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Starting a drag pauses the video; stopping it seeks to the bar's progress, 5000 ms, and
        // starts again.
        seek.onStartTrackingTouch(seekBar);
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        seekBar.setProgress(5000);
        seek.onStopTrackingTouch(seekBar);
        assertEquals(5000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The current-time label is awaited rather than read at once.
        assertTrue(Flows.waitFor(() -> DateUtils2.formatClock(5000).equals(text(player, R.id.video_display_current_time))));

        // Completion unchecks pause and shows the cover again.
        shadow.getOnCompletionListener().onCompletion(null);
        assertFalse(((CheckBox) player.findViewById(R.id.video_display_pause)).isChecked());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_image_view).getVisibility());
    }

    @Test
    public void downloadSavesTheVideoToMoviesWhereTheGallerySeesIt() throws Exception {
        // 200 KiB of seeded random bytes, so the saved file can be compared byte for byte.
        byte[] bytes = new byte[200 * 1024];
        new Random(5).nextBytes(bytes);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/goods/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            // The length is sent up front, so the body goes out with that fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // A clip the host no longer has: 404 with an empty body.
        files.createContext("/gone/", exchange -> exchange.sendResponseHeaders(404, -1));
        files.start();
        try {
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/goods/clip5001.mp4";
            // Edits goods 5001 in the server data so the detail screen loads the local clip URL.
            goods("5001").getJSONArray("video").set(0, url);
            // Clears earlier scans so exactly one saved path is expected.
            ShadowMediaScannerConnection.reset();
            GoodsVideoView player = player(openDetail("1", "5001"));

            tap(player.findViewById(R.id.tv_video_download));
            assertTrue(Flows.waitFor(() -> "视频保存成功".equals(ShadowToast.getTextOfLatestToast())));
            // The gallery learns of the file through a media scan, so the scanned path is the
            // saved file.
            List<String> scanned = new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths());
            assertEquals(1, scanned.size());
            File saved = new File(scanned.get(0));
            assertEquals("Movies", saved.getParentFile().getName());
            assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
            // The download button is still shown after a save.
            assertEquals(View.VISIBLE, player.findViewById(R.id.tv_video_download).getVisibility());

            // An answer that isn't JSON ends in the app's message; no thread dies (the app would end).
            List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
            // Any exception left uncaught in a thread is collected instead of ending the run; the
            // list must stay empty.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            // The same goods now point at the 404 path, whose empty body is not JSON.
            goods("5001").getJSONArray("video").set(0, url.replace("/goods/", "/gone/"));
            GoodsVideoView gone = player(openDetail("1", "5001"));
            tap(gone.findViewById(R.id.tv_video_download));
            assertTrue(Flows.waitFor(() -> "下载视频失败".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            // Stopped with no delay, even when an assertion above fails.
            files.stop(0);
        }
    }

    @Test
    public void lockStateDecidesTheOrderRouteForLiveAndSmallVideo() {
        // type 1 queries: SN5004 answers with its order detail route for this user, SN5005 and
        // SN5006 with the create-failure page, and SN5002 with order creation.
        assertEquals("jade://JD.Order.Detail?order_sn=OD20251216001", query("1", "SN5004"));
        assertEquals("jade://JD.index.html/orders/createFail", query("1", "SN5005"));
        assertEquals("jade://JD.index.html/orders/createFail", query("1", "SN5006"));
        String create = query("1", "SN5002");
        assertTrue(create, create.startsWith("jade://JD.Order.Create?"));
        assertTrue(create, create.contains("goods_sn=SN5002") && create.contains("type=1"));
        // type 2 finds no such goods and ends in onFailure with the server's message.
        assertEquals("failure: 商品不存在", query("2", "SN5002"));

        // Another user's view of the same goods: held by someone else's order.
        Flows.signIn("1002", "买家");
        assertEquals("jade://JD.index.html/orders/createFail", query("1", "SN5004"));
    }

    // ---- helpers

    private GoodsDetailActivity openDetail(String platId, String gid) {
        // Navigates by route as the app does, then opens the activity from the intent that
        // navigation started.
        RouteUtils.createPostcardFromUrl("/home/Goods/Detail").withString("platId", platId).withString("gid", gid).navigation(app);
        return Flows.open(GoodsDetailActivity.class, Flows.nextStarted());
    }

    private static GoodsVideoView player(GoodsDetailActivity detail) {
        RecyclerView media = detail.findViewById(R.id.rv_goods_media);
        assertTrue(Flows.waitFor(() -> media.getAdapter().getItemCount() == 3));
        return row(media, 0).findViewById(R.id.goods_video_view);
    }

    /** What the provider, found by its route as the callers find it, answers for the goods. */
    private static String query(String type, String goodsSn) {
        // Found by route path like the live and small-video callers, so the provider's route
        // registration is covered too.
        ARouterGoodsProvider provider = (ARouterGoodsProvider) ARouter.getInstance().build("/home/Goods/Provider/Handle").navigation();
        // Filled by either callback; failures get a prefix so the tests can tell them from route
        // answers.
        String[] answer = new String[1];
        provider.queryGoods(type, goodsSn, new ARouterGoodsProvider.GoodsCallback() {
            @Override
            public void onSuccess(String responseStr) {
                answer[0] = responseStr;
            }

            @Override
            public void onFailure(String errorStr) {
                answer[0] = "failure: " + errorStr;
            }
        });
        assertTrue(Flows.waitFor(() -> answer[0] != null));
        return answer[0];
    }

    /** Taps as a user does, past the app's guard against double taps (its clock is per process). */
    private static void tap(View view) {
        ((OnViewClickListener) shadowOf(view).getOnClickListener()).doClick(view);
        // Idles the main looper so work the click posted is done before the test reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Idles, then measures and lays out at 1080 by 40000 px so rows bind without a real
        // window; a position not laid out gives a null holder and throws here.
        shadowOf(Looper.getMainLooper()).idle();
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static JSONObject goods(String id) {
        // Returns the goods entry with that goodsId from the server data, or null; callers edit it
        // in place before the screen loads.
        for (Object item : ApiServer.start().data.get("home").getJSONArray("goods")) {
            if (((JSONObject) item).getString("goodsId").equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }
}
