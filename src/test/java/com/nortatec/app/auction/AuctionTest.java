/*
 * Exercises the auction screens through the routes and taps a user takes, against an ApiServer
 * whose JSON store setUp resets and whose "auction" lots the tests read back with lot(). Each test
 * opens a screen with Flows, drives it with tap(), row(), list(), loadMore() or pick(), and waits
 * with Flows.waitFor because server answers, compression and uploads finish on other threads.
 * Started activities are taken one by one with Flows.nextStarted(), so an extra start shifts every
 * later check; setUp clears the first-entry flag, without which opening the form also starts the
 * help page. onEvent collects share reports only while the share test has registered the instance.
 */
package com.nortatec.app.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.AppTest;
import com.nortatec.app.arouter.ARouterDelegate;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.auction.activity.AuctionDetailActivity;
import com.nortatec.app.auction.activity.AuctionEditProductActivity;
import com.nortatec.app.auction.activity.AuctionManageActivity;
import com.nortatec.app.auction.activity.AuctionPublishActivity;
import com.nortatec.app.auction.api.PublishHelpUrls;
import com.nortatec.app.auction.constant.AuctionConstants;
import com.nortatec.app.auction.entity.AuctionProductInfo;
import com.nortatec.app.auction.fragment.AuctionHomeFragment;
import com.nortatec.app.auction.fragment.AuctionManageListFragment;
import com.nortatec.app.auction.helper.AuctionUrls;
import com.nortatec.app.auction.jsbridge.AuctionDetailJsBridge;
import com.nortatec.app.auction.jsbridge.PublishResultJsBridge;
import com.nortatec.app.auction.manager.AuctionManager;
import com.nortatec.app.auction.utils.DateUtils;
import com.nortatec.app.commonapp.Flows;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.imagepicker.MediaStoreRows;
import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.main.activity.MainActivity;
import com.nortatec.app.umeng.ShareDialogFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/**
 * Auctions: the web home tab, my auctions by status, publishing and editing a lot through the form
 * (picker, compression, OSS upload, submit), and the detail and publish-result pages' bridges.
 */
public class AuctionTest extends AppTest {

    /**
     * Holds the media files the picker tests create; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application, used to navigate routes and build intents without an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Puts the server's store back to its seed, so the seeded ids such as 101, 104 and 107 are
        // the same in every test and a newly published lot is 121.
        ApiServer.start().reset();
        Flows.signIn("1001", "翠玉坊");
        AuctionManager.getPreferences().setFirstEntry(false);
        MediaStoreRows.reset();
    }

    @Test
    public void homeTabShowsTheAuctionPageWithTheAppsParams() {
        // Routes the deep link; the delegate starts MainActivity, which Flows.open then builds
        // with that intent.
        new ARouterDelegate(app).route(RouteParser.getInstance().parseRoute("jade://JD.Auction.Home"));
        MainActivity main = Flows.open(MainActivity.class, Flows.nextStarted());
        // The home tab is found by its route tag, and its web view lives in a child fragment
        // tagged with the home fragment's simple class name.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("/auction");
        assertTrue(home instanceof AuctionHomeFragment);
        WebViewFragment web = (WebViewFragment) home.getChildFragmentManager().findFragmentByTag("AuctionHomeFragment");
        String url = shadowOf(web.getWebView()).getLastLoadedUrl();
        // The URL is the base plus a query; statusBarH must be digits, and inApp=2 must be the
        // last parameter because endsWith is checked.
        assertTrue(url, url.startsWith(AuctionUrls.BASE_URL + "?"));
        assertTrue(url, url.matches(".*[?&]statusBarH=\\d+.*"));
        assertTrue(url, url.contains("version=1.0.0"));
        assertTrue(url, url.endsWith("inApp=2"));
    }

    @Test
    public void myAuctionsShowsEachStatusTabPagedWithBadgesPricesAndTimes() {
        AuctionManageActivity page = openManagePage();

        // Tab 0 lists drafts; list() waits until its adapter holds exactly one row.
        RecyclerView drafts = list(page, 0, 1);
        assertEquals("未发布", text(row(drafts, 0), R.id.tv_product_status));
        assertEquals("起拍价：¥100", text(row(drafts, 0), R.id.tv_starting_price));
        // The expected text uses the same helper in the default locale, so it holds in any time
        // zone the machine runs in.
        assertEquals("开拍时间：" + DateUtils.formatMillisDefaultLocale(1766235600000L, "MM/dd HH:mm"),
                text(row(drafts, 0), R.id.tv_begin_time));
        assertEquals(View.VISIBLE, row(drafts, 0).findViewById(R.id.btn_edit).getVisibility());

        // 14 lots wait for audit: 10 on the first page, the rest on load-more; newest first.
        RecyclerView audits = list(page, 1, 10);
        assertEquals("待审拍品119", text(row(audits, 0), R.id.tv_title));
        // loadMore() already runs the looper for about 5 s; the wait below allows up to 5 s more
        // for the last four rows.
        loadMore(audits);
        assertTrue(Flows.waitFor(() -> audits.getAdapter().getItemCount() == 14));
        // Row 12 lies past the first page, so this shows the second page carries the reject badge
        // and its reason.
        assertEquals("驳回", text(row(audits, 12), R.id.tv_product_status));
        assertEquals("驳回原因：图片不清晰", text(row(audits, 12), R.id.tv_auction_reject_reason));

        // Tab 3 holds a running lot: its price label reads the current price instead of the start
        // price, and its delete button is hidden.
        RecyclerView running = list(page, 3, 1);
        assertEquals("当前价：¥260", text(row(running, 0), R.id.tv_starting_price));
        assertEquals(View.GONE, row(running, 0).findViewById(R.id.btn_delete).getVisibility());

        // Tab 4 holds ended lots: row 0 went unsold and offers a new auction, row 1 sold and shows
        // its deal price with no edit button.
        RecyclerView ended = list(page, 4, 2);
        assertEquals("流拍", text(row(ended, 0), R.id.tv_product_status));
        assertEquals(View.VISIBLE, row(ended, 0).findViewById(R.id.btn_again).getVisibility());
        assertEquals("成交价：¥880", text(row(ended, 1), R.id.tv_starting_price));
        assertEquals(View.GONE, row(ended, 1).findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        // Starts from the first page of the audit tab, ten rows.
        RecyclerView audits = list(openManagePage(), 1, 10);
        // The server fails the next request: its lots are gone for a moment.
        JSONObject store = ApiServer.start().data.get("auction");
        // The removed value is kept so the same lots can be put back unchanged.
        Object lots = store.remove("lots");
        loadMore(audits);
        // After the failed request the list still shows only the first page.
        assertEquals(10, audits.getAdapter().getItemCount());

        store.put("lots", lots);
        // Reaching 14 shows that the retry fetched the page that failed; had it skipped to a later
        // page, no rows would arrive and the count would stay 10.
        loadMore(audits);
        assertTrue(Flows.waitFor(() -> audits.getAdapter().getItemCount() == 14));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheLot() {
        AuctionManageActivity page = openManagePage();
        RecyclerView ended = list(page, 4, 2);

        // Delete asks first; the dialog is taken from ShadowDialog as the newest one shown.
        tap(row(ended, 0).findViewById(R.id.btn_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Here the positive button carries the 取消 label; clicking it leaves both rows in place.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, ended.getAdapter().getItemCount());

        tap(row(ended, 0).findViewById(R.id.btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button confirms; the row goes only after the server answers, hence the
        // wait.
        assertTrue(Flows.waitFor(() -> ended.getAdapter().getItemCount() == 1));
        assertEquals("白玉手串", text(row(ended, 0), R.id.tv_title));
        // The removed row was lot 107, and it is gone from the server's store too.
        assertNull(lot(107));
    }

    @Test
    public void tapOpensTheDetailAndEditAndAgainOpenTheFormWithTheLot() {
        AuctionManageActivity page = openManagePage();
        RecyclerView drafts = list(page, 0, 1);
        // Tapping the row body starts the detail screen with the id as a string extra named
        // auctionId, while edit passes it under AuctionConstants.AUCTION_ID.
        tap(row(drafts, 0).findViewById(R.id.panel_product));
        Intent detail = Flows.nextStarted();
        assertEquals(AuctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("auctionId"));

        tap(row(drafts, 0).findViewById(R.id.btn_edit));
        Intent edit = Flows.nextStarted();
        assertEquals(AuctionEditProductActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("101", edit.getStringExtra(AuctionConstants.AUCTION_ID));
        // Opening the edit intent shows the form prefilled from lot 101.
        AuctionEditProductActivity form = Flows.open(AuctionEditProductActivity.class, edit);
        assertEquals("冰种飘花挂件", ((EditText) form.findViewById(R.id.et_title)).getText().toString());
        assertEquals("100", ((EditText) form.findViewById(R.id.et_start_price)).getText().toString());

        RecyclerView ended = list(page, 4, 2);
        // Again on the first ended row starts the form for lot 107.
        tap(row(ended, 0).findViewById(R.id.btn_again));
        assertEquals("107", Flows.nextStarted().getStringExtra(AuctionConstants.AUCTION_ID));
    }

    @Test
    public void publishUploadsPicturesAndVideoThenTheLotWaitsForAudit() throws Exception {
        // Two pictures and a video are registered for the picker to list; pick() later matches
        // grid items against these returned paths.
        String picture1 = MediaStoreRows.addImage(folder.getRoot(), "DCIM/a.jpg", 50 * 1024, 100);
        String picture2 = MediaStoreRows.addImage(folder.getRoot(), "DCIM/b.jpg", 50 * 1024, 200);
        String video = MediaStoreRows.addVideo(folder.getRoot(), "DCIM/c.mp4", 300 * 1024, 8000, 300);
        // A 320 by 240 frame gives the video a cover to take.
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Robolectric answers getFrameAtTime() (the app's cover frame) from the frame at 1 us, not -1.
        ShadowMediaMetadataRetriever.addFrame(video, 1, frame);

        // Opens the form by its route, as the app does, not by class.
        RouteUtils.createPostcardFromUrl("/auction/AuctionManage/EditProduct").navigation(app);
        AuctionEditProductActivity form = Flows.open(AuctionEditProductActivity.class, Flows.nextStarted());
        ((EditText) form.findViewById(R.id.et_title)).setText("春带彩手镯");
        ((EditText) form.findViewById(R.id.et_start_price)).setText("300");
        ((EditText) form.findViewById(R.id.et_bid_increment)).setText("20");

        RecyclerView media = form.findViewById(R.id.recycler_media);
        // Row 0 is the attach slot; tapping it starts the picker that pick() then drives.
        tap(row(media, 0).findViewById(R.id.attach_image));
        pick(form, picture1, picture2);
        // After two pictures the media list has four rows, and row 3 carries the attach slot used
        // for the video.
        assertEquals(4, media.getAdapter().getItemCount());
        tap(row(media, 3).findViewById(R.id.attach_image));
        pick(form, video);

        // Taken before publishing; the view stays readable after the form finishes.
        TextView progressText = form.findViewById(R.id.tv_progress);
        form.findViewById(R.id.btn_publish).performClick();
        // Compression and uploads take a few seconds.
        assertTrue(ShadowToast.getTextOfLatestToast(), Flows.waitFor(form::isFinishing) || Flows.waitFor(form::isFinishing)
                || Flows.waitFor(form::isFinishing));
        // The success toast and a progress text of 100% show the uploads ran to the end.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已上传 100%", progressText.getText().toString());
        // On success the form starts the publish result page.
        assertEquals(AuctionPublishActivity.class.getName(), Flows.nextStarted().getComponent().getClassName());

        // The new lot takes id 121, after the seeded ones.
        JSONObject lot = lot(121);
        assertEquals("unaudited", lot.getString("status"));
        // Pictures are stored as one comma-separated string, so two uploaded pictures give two
        // entries.
        assertEquals(2, lot.getString("picture").split(",").length);
        assertTrue(lot.getString("picture"), lot.getString("picture").startsWith("appdir/auction/image/"));
        assertTrue(lot.getString("video"), lot.getString("video").startsWith("appdir/auction/video/"));
        // The cover, taken from the video frame, is stored apart from the pictures and is not one
        // of them.
        assertFalse(lot.getString("picture").contains(lot.getString("cover")));

        // The audit tab still shows ten rows on its first page, newest first, with the new lot on
        // top.
        RecyclerView audits = list(openManagePage(), 1, 10);
        assertEquals("春带彩手镯", text(row(audits, 0), R.id.tv_title));
    }

    @Test
    public void closingTheFormWhilePicturesAreCompressingPublishesNothing() throws Exception {
        String picture1 = MediaStoreRows.addImage(folder.getRoot(), "DCIM/a.jpg", 50 * 1024, 100);
        String picture2 = MediaStoreRows.addImage(folder.getRoot(), "DCIM/b.jpg", 50 * 1024, 200);
        // Built through a controller so the test can destroy the form in the middle of publishing.
        ActivityController<AuctionEditProductActivity> form =
                Robolectric.buildActivity(AuctionEditProductActivity.class, new Intent(app, AuctionEditProductActivity.class)).setup();
        ((EditText) form.get().findViewById(R.id.et_title)).setText("春带彩手镯");
        RecyclerView media = form.get().findViewById(R.id.recycler_media);
        tap(row(media, 0).findViewById(R.id.attach_image));
        // Answers the picker directly with its data extra, a list of paths, without driving the
        // picker screen.
        Intent picked = new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(picture1, picture2)));
        shadowOf(form.get()).receiveResult(Flows.nextStarted(), Activity.RESULT_OK, picked);

        form.get().findViewById(R.id.btn_publish).performClick();
        // The form is destroyed right after publish, while the pictures are still compressing.
        form.pause().stop().destroy();
        // waitFor returns false only after its full ~5 s, so no lot 121 appeared in that time.
        assertFalse(Flows.waitFor(() -> lot(121) != null));
    }

    @Test
    public void savingAnEditedLotKeepsItADraftAndMyAuctionsShowsTheChange() {
        // Gives lot 101 a video first, so the comparison below also covers that field.
        lot(101).put("video", "appdir/auction/video/101.mp4");
        // A copy of the lot's fields before editing, for comparing after the save.
        JSONObject before = lot(101).clone();
        RouteUtils.createPostcardFromUrl("/auction/AuctionManage/Page").navigation(app);
        // A controller, so the page can go to the background while the form is open and come back
        // later.
        ActivityController<AuctionManageActivity> page = Robolectric.buildActivity(AuctionManageActivity.class, Flows.nextStarted()).setup();
        RecyclerView drafts = list(page.get(), 0, 1);
        tap(row(drafts, 0).findViewById(R.id.btn_edit));
        AuctionEditProductActivity form = Flows.open(AuctionEditProductActivity.class, Flows.nextStarted());
        // The form now covers the page, which is paused and stopped as Android would.
        page.pause().stop();

        ((EditText) form.findViewById(R.id.et_title)).setText("冰种飘花挂件（改）");
        form.findViewById(R.id.btn_save_draft).performClick();
        assertTrue(Flows.waitFor(form::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving keeps the status unpublished; it does not send the lot to audit.
        assertEquals("unpublished", lot(101).getString("status"));
        assertEquals("冰种飘花挂件（改）", lot(101).getString("title"));
        // Only the title changed: the pictures, the video and the detail are kept.
        for (String field : new String[]{"picture", "cover", "video", "detail", "start_price"}) {
            assertEquals(field, before.getString(field), lot(101).getString(field));
        }

        // Once the page is back in front, the draft tab must show the new title; the wait allows
        // for its reload.
        page.restart().start().resume();
        assertTrue(Flows.waitFor(() -> drafts.getAdapter().getItemCount() == 1
                && "冰种飘花挂件（改）".equals(text(row(drafts, 0), R.id.tv_title))));
    }

    @Test
    public void detailPageSharesTheLotAndPublishResultReturnsToMyAuctions() {
        // Opens the detail for lot 104 through its route, with the id as a string extra.
        RouteUtils.createPostcardFromUrl("/auction/Auction/Detail").withString("auctionId", "104").navigation(app);
        AuctionDetailActivity detail = Flows.open(AuctionDetailActivity.class, Flows.nextStarted());
        WebView webView = webView(detail);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("#/details?auctionId=104"));
        // The page's JS bridge is registered under the name AndroidNative; the test calls it as
        // the page's script would.
        AuctionDetailJsBridge bridge = (AuctionDetailJsBridge) shadowOf(webView).getJavascriptInterface("AndroidNative");
        bridge.JD_Share("{\"imgUrl\":\"http://img.example/1.jpg\",\"title\":\"紫罗兰戒指\",\"descript\":\"预展中\","
                + "\"shareUrl\":\"https://auction.example/#/details?auctionId=104\"}");
        // The share JSON opens the share sheet, found by the tag ShareDialogFragment.
        assertTrue(Flows.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") instanceof ShareDialogFragment));
        // The sheet's platforms; WeChat gets the lot and the share is reported with the lot's id.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package with WeChat's package name makes the app see WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Registered only around the tap, so onEvent records just this share.
        EventBusHelper.register(this);
        RecyclerView platforms = detail.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment").requireView().findViewById(R.id.recycler_view);
        // The sheet lists five platforms; the intent started by row 0 targets WeChat's package.
        assertEquals(5, platforms.getAdapter().getItemCount());
        tap(row(platforms, 0).findViewById(R.id.iv_icon));
        EventBusHelper.unregister(this);
        assertEquals("com.tencent.mm", Flows.nextStarted().getPackage());
        // The share report's Pair holds 0 as its second value for this tap.
        assertEquals(0, (int) ((Pair<?, Integer>) shares.get(0).getData()).second);
        // The share is reported to the server's traffic list from another thread, hence the wait.
        JSONArray traffic = ApiServer.start().data.get("common").getJSONArray("traffic");
        assertTrue(Flows.waitFor(() -> !traffic.isEmpty()));
        assertEquals("104", traffic.getJSONObject(0).getString("id"));
        // The scene holds the share URL that was passed to JD_Share.
        assertTrue(traffic.getJSONObject(0).getString("scene").contains("auction.example/#/details?auctionId=104"));

        AuctionPublishActivity result = Flows.open(AuctionPublishActivity.class, new Intent(app, AuctionPublishActivity.class));
        PublishResultJsBridge resultBridge = (PublishResultJsBridge) shadowOf(webView(result)).getJavascriptInterface("AndroidNative");
        // Code 0 from the result page sends the user to My auctions.
        resultBridge.JD_PublishResult("{\"code\":0}");
        assertEquals(AuctionManageActivity.class.getName(), Flows.nextStarted().getComponent().getClassName());
    }

    @Test
    public void firstEntryShowsThePublishHelpOnceAndTheFormOffersTheAuctionHours() {
        // Sets the flag again, after setUp cleared it, so the first-entry path runs.
        AuctionManager.getPreferences().setFirstEntry(true);
        AuctionEditProductActivity form = Flows.open(AuctionEditProductActivity.class, new Intent(app, AuctionEditProductActivity.class));
        Intent help = Flows.nextStarted();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help opens in the generic web screen, with its URL in EXTRA_DATA_URL.
        assertEquals(PublishHelpUrls.PUBLISH_HELP_URL, help.getStringExtra("EXTRA_DATA_URL"));
        Flows.open(AuctionEditProductActivity.class, new Intent(app, AuctionEditProductActivity.class));
        // A second form start opens no help, because the first entry cleared the flag;
        // nextStarted() waits about 5 s before returning null.
        assertNull(Flows.nextStarted());

        Spinner hours = form.findViewById(R.id.sp_start_hour);
        // The start-hour spinner offers exactly the entries of DateUtils.getHourOptions().
        assertEquals(DateUtils.getHourOptions().size(), hours.getAdapter().getCount());
        hours.setSelection(DateUtils.getHourOptions().indexOf("23"));
        // Runs the looper for the whole ~5 s so the spinner's selection callback can update both
        // times.
        Flows.waitFor(() -> false);
        String start = text(form.getWindow().getDecorView(), R.id.tv_start_time);
        assertTrue(start, start.endsWith(" 23:00"));
        // The end is the start plus 24 hours, so both end in 23:00.
        assertEquals(DateUtils.addHours(start, 24), text(form.getWindow().getDecorView(), R.id.tv_end_time));
        assertTrue(text(form.getWindow().getDecorView(), R.id.tv_end_time).endsWith(" 23:00"));

        // An edited lot starts at its own hour.
        Intent edit = new Intent(app, AuctionEditProductActivity.class).putExtra(AuctionConstants.AUCTION_INFO, lotInfo(104));
        // The edit form gets the lot under AUCTION_INFO, as a bean converted from the server's lot
        // 104.
        AuctionEditProductActivity editForm = Flows.open(AuctionEditProductActivity.class, edit);
        // The start field shows the lot's own start_time through formatMillis, followed by :00.
        assertEquals(DateUtils.formatMillis(lotInfo(104).getStart_time(), false) + ":00",
                text(editForm.getWindow().getDecorView(), R.id.tv_start_time));
    }

    @Test
    public void aLotWithoutTitleIsRefusedWithTheServersReason() {
        AuctionEditProductActivity form = Flows.open(AuctionEditProductActivity.class, new Intent(app, AuctionEditProductActivity.class));
        // Publishing an empty form; the refusal reason comes from the server.
        form.findViewById(R.id.btn_publish).performClick();
        assertTrue(Flows.waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast())));
        // showedToast looks at every toast shown, so the server's reason counts even though the
        // failure toast was the last one.
        assertTrue(ShadowToast.showedToast("请填写标题"));
    }

    @Test
    public void aPictureThatCannotBeUploadedStopsThePublishAndTheFormCanRetry() {
        Intent edit = new Intent(app, AuctionEditProductActivity.class);
        AuctionEditProductActivity form = Flows.open(AuctionEditProductActivity.class, edit);
        ((EditText) form.findViewById(R.id.et_title)).setText("缺图拍品");
        RecyclerView media = form.findViewById(R.id.recycler_media);
        tap(row(media, 0).findViewById(R.id.attach_image));
        // A path inside the temp folder where no file was ever created.
        Intent picked = new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(folder.getRoot() + "/missing.jpg")));
        shadowOf(form).receiveResult(Flows.nextStarted(), Activity.RESULT_OK, picked);
        Button publish = form.findViewById(R.id.btn_publish);
        publish.performClick();
        // The button is disabled while the publish runs and enabled again once the upload fails.
        assertFalse(publish.isEnabled());
        assertTrue(Flows.waitFor(publish::isEnabled));
        assertEquals("上传文件路径无效", ShadowToast.getTextOfLatestToast());
        // The form stays open for a retry, and no lot reached the server.
        assertFalse(form.isFinishing());
        assertNull(lot(121));
    }

    /**
     * Share events received while the share test has this instance registered.
     */
    private final List<Event> shares = new ArrayList<>();

    /** The share sheet's EVENT_LIVE_SHARE reports. */
    @Subscribe
    public void onEvent(Event event) {
        // Any other event posted on the bus is ignored.
        if ("EVENT_LIVE_SHARE".equals(event.getKey())) {
            shares.add(event);
        }
    }

    // ---- helpers

    private AuctionManageActivity openManagePage() {
        // Routes to the manage page and opens the activity the router started.
        RouteUtils.createPostcardFromUrl("/auction/AuctionManage/Page").navigation(app);
        return Flows.open(AuctionManageActivity.class, Flows.nextStarted());
    }

    /** The list of tab index once it shows count lots. */
    private static RecyclerView list(FragmentActivity page, int index, int count) {
        // The last tab whose index argument matches wins; if none matches, tab stays null and
        // requireView() below throws.
        AuctionManageListFragment tab = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AuctionManageListFragment && fragment.requireArguments().getInt("index") == index) {
                tab = (AuctionManageListFragment) fragment;
            }
        }
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view);
        // Fails the test if the adapter does not reach count within waitFor's ~5 s.
        assertTrue(Flows.waitFor(() -> list.getAdapter().getItemCount() == count));
        return list;
    }

    private static void loadMore(RecyclerView list) {
        // Walks up from the list to the SmartRefreshLayout that wraps it.
        View parent = (View) list.getParent();
        while (!(parent instanceof SmartRefreshLayout)) {
            parent = (View) parent.getParent();
        }
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) ((SmartRefreshLayout) parent).getChildAt(0)).autoLoadMore();
        // A condition that never holds makes waitFor run the looper and real time for its full ~5
        // s, so the page has time to arrive.
        Flows.waitFor(() -> false);
    }

    /** The row view at position, laid out. */
    /** Taps as a user does, past the app's guard against double taps (its clock is per process). */
    private static void tap(View view) {
        ((OnViewClickListener) shadowOf(view).getOnClickListener()).doClick(view);
        // Runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Runs pending adapter updates before laying out.
        shadowOf(Looper.getMainLooper()).idle();
        list.requestLayout();
        // An exact size of 1080 by 40000 lays out rows far down the list, such as position 12,
        // because findViewHolderForAdapterPosition finds only rows that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static WebView webView(FragmentActivity activity) {
        // The web fragment is tagged with the activity's simple class name, as both the detail and
        // the publish result pages do.
        return ((WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getSimpleName())).getWebView();
    }

    /** Ticks the picker's files by path and finishes it, handing its result back to the form. */
    private static void pick(AuctionEditProductActivity form, String... paths) {
        // The picker start that the form made when its attach slot was tapped.
        Intent start = Flows.nextStarted();
        ImagePickerActivity picker = Flows.open(ImagePickerActivity.class, start);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        for (String path : paths) {
            // Each path scans the whole grid, so the order of paths sets the tick order.
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                // Lays out the grid so the item's view exists before it is checked.
                View item = row(grid, i);
                if (path.equals(((com.nortatec.app.imagepicker.adapter.ImageAdapter) grid.getAdapter()).getItem(i).getPath())) {
                    item.findViewById(R.id.cb_item_check).performClick();
                }
            }
        }
        picker.findViewById(R.id.tv_done).performClick();
        // Hands the picker's result code and intent to the form as the answer to that start.
        shadowOf(form).receiveResult(start, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static JSONObject lot(int id) {
        // Lots are looked up by auction_id in the server's live store, so changes made through the
        // app show here; returns null when no lot matches.
        for (Object item : ApiServer.start().data.get("auction").getJSONArray("lots")) {
            if (((JSONObject) item).getIntValue("auction_id") == id) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static AuctionProductInfo.ResultBean lotInfo(int id) {
        // Converts the stored lot with fastjson; for an unknown id lot() returns null and this
        // call throws.
        return lot(id).toJavaObject(AuctionProductInfo.ResultBean.class);
    }
}
