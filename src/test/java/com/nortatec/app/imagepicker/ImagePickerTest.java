/*
 * Drives the media picker end to end under Robolectric, starting it the way each caller does: the
 * feedback web page, a direct ImagePicker call, the small-video camera screen and the small-video
 * release page. Every test works on the same five files that setUp writes through MediaStoreRows.
 * The grid, album list and preview are read through the item and text helpers. Each test then
 * checks either the Intent the picker finishes with, or what the caller does once that Intent is
 * handed back to it.
 */
package com.nortatec.app.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.AppTest;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.Flows;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.imagepicker.adapter.ImageAdapter;
import com.nortatec.app.imagepicker.fragment.PreviewVideoFragment;
import com.nortatec.app.imagepicker.utils.ImagePickerUtils;
import com.nortatec.app.person.activity.FeedbackActivity;
import com.nortatec.app.person.jsbridge.MediaSelectInterface;
import com.nortatec.app.svideo.activity.SmallVideoCaptureActivity;
import com.nortatec.app.svideo.activity.SmallVideoEditActivity;
import com.nortatec.app.svideo.activity.SmallVideoReleaseActivity;
import com.nortatec.app.svideo.bridge.EditorBridge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The media picker as its callers start it: the device's images and videos by album, the caller's
 * count and minimum size, preview, the original toggle, and the chosen paths handed back.
 */
public class ImagePickerTest extends AppTest {

    /**
     * Gives each test a fresh root folder for the written media files, removed after the test, so
     * paths never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application; its shadow grants the storage and camera permissions, and the
     * feedback and camera routes are navigated from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Absolute paths returned by MediaStoreRows, compared against what the picker shows and
     * returns.
     */
    private String photo;
    private String gif;
    private String video;
    private String small;
    private String screenshot;

    @Before
    public void setUp() throws Exception {
        // The row lists are static, so the rows of the previous test are cleared and the media
        // provider is registered again before new files are added.
        MediaStoreRows.reset();
        // The dateAdded values 500, 400, 300, 200 and 100 fix the expected grid order, newest
        // first: photo, gif, video, icon, shot.
        photo = MediaStoreRows.addImage(folder.getRoot(), "DCIM/Camera/photo.jpg", 60 * 1024, 500);
        gif = MediaStoreRows.addImage(folder.getRoot(), "DCIM/Camera/smile.gif", 40 * 1024, 400);
        // The only video, 90 KB and 65 000 ms long; it supplies the duration label and the
        // preview's video page.
        video = MediaStoreRows.addVideo(folder.getRoot(), "DCIM/Camera/clip.mp4", 90 * 1024, 65_000, 300);
        // icon.jpg is 10 KB, under the feedback page's 30 KB floor, so the first test expects it
        // missing from the grid and its album to count one file.
        small = MediaStoreRows.addImage(folder.getRoot(), "Pictures/Screenshots/icon.jpg", 10 * 1024, 200);
        screenshot = MediaStoreRows.addImage(folder.getRoot(), "Pictures/Screenshots/shot.jpg", 80 * 1024, 100);
    }

    @Test
    public void gridShowsTheLibraryByAlbumWithBadgesAndReturnsTheChosenPaths() {
        // The feedback page's web page asks for media: 3 columns (and so at most 3 picks), files of 30 KB and more.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Routes to the feedback screen by path; the next started Intent is then opened as a
        // FeedbackActivity.
        RouteUtils.createPostcardFromUrl("/person/Feedback").navigation(app);
        FeedbackActivity feedback = Flows.open(FeedbackActivity.class, Flows.nextStarted());
        // The fragment is found by the tag "FeedbackActivity" to reach its WebView, whose shadow
        // holds the JavaScript interface registered as "AndroidNative".
        WebView page = ((WebViewFragment) feedback.getSupportFragmentManager().findFragmentByTag("FeedbackActivity")).getWebView();
        ((MediaSelectInterface) shadowOf(page).getJavascriptInterface("AndroidNative")).JD_SelectMedia("{\"block\":\"onMedia\"}");
        // Calling the bridge as the page would, with the callback name onMedia, starts the picker,
        // and that Intent is opened with the feedback page's options.
        ImagePickerActivity picker = Flows.open(ImagePickerActivity.class, Flows.nextStarted());

        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Newest first by dateAdded, with icon.jpg left out for being under 30 KB.
        assertEquals(Arrays.asList(photo, gif, video, screenshot), paths(grid));
        // Position 1 is smile.gif, the one file expected to show the GIF badge.
        assertEquals(View.VISIBLE, item(grid, 1).findViewById(R.id.iv_item_gif).getVisibility());
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.iv_item_gif).getVisibility());
        // Compared with the same formatter rather than a literal, so the test pins which duration
        // is shown, not how it is written.
        assertEquals(ImagePickerUtils.formatDuration(65_000), text(item(grid, 2), R.id.tv_item_video_duration));

        RecyclerView albums = picker.findViewById(R.id.rv_albums);
        picker.findViewById(R.id.tv_album).performClick();
        assertEquals(View.VISIBLE, albums.getVisibility());
        // Three albums; position 2 is Screenshots, and its count of one shows that icon.jpg was
        // filtered out of the album as well.
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals("Screenshots", text(item(albums, 2), R.id.tv_item_folder_name));
        assertEquals("1张", text(item(albums, 2), R.id.tv_item_image_size));
        // Choosing an album narrows the grid to its files; choosing position 0 afterwards restores
        // the full list that the next picks rely on.
        item(albums, 2).performClick();
        assertEquals(Arrays.asList(screenshot), paths(grid));
        item(albums, 0).performClick();

        // Ticks photo, gif and video, which fills the three-pick limit; the done label reads
        // picked over limit.
        for (int i = 0; i < 3; i++) {
            item(grid, i).findViewById(R.id.cb_item_check).performClick();
        }
        assertEquals("完成(3/3)", text(picker.getWindow().getDecorView(), R.id.tv_done));
        // Turning the original toggle on is what sets isSupportOriginal in the result.
        picker.findViewById(R.id.cb_original).performClick();
        picker.findViewById(R.id.tv_done).performClick();

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The paths come back in the order they were ticked, as a string ArrayList extra under
        // EXTRA_DATA.
        assertEquals(new ArrayList<>(Arrays.asList(photo, gif, video)), result.getStringArrayListExtra(ImagePickerManager.EXTRA_DATA));
        assertTrue(result.getBooleanExtra("isSupportOriginal", false));
    }

    @Test
    public void selectionStopsAtTheCallersCountAndPreviewTicksTheShownFile() {
        // Two picks are allowed, and one is already used by the preselected screenshot.
        ImagePickerActivity picker = start(ImagePicker.getInstance().reset().setMaxCount(2)
                .setSelectedPaths(new ArrayList<>(Arrays.asList(screenshot))));
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // With no size floor all five files show; screenshot, the oldest, sits at position 4 and
        // starts ticked.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertTrue(((CheckBox) item(grid, 4).findViewById(R.id.cb_item_check)).isChecked());

        // A tap previews the album from that file; the preview's box ticks it.
        item(grid, 2).findViewById(R.id.iv_item_image).performClick();
        // The preview opens at the tapped position 2, the video, over the same list as the grid.
        ViewPager pager = picker.findViewById(R.id.view_pager_preview);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.panel_preview).getVisibility());
        assertEquals(2, pager.getCurrentItem());
        // Runs pending main-looper work so the pager's fragments exist before its adapter is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2) instanceof PreviewVideoFragment);
        // Ticking the video in the preview fills the limit at 2 of 2, and the selected strip shows
        // both files.
        picker.findViewById(R.id.cb_preview_check).performClick();
        assertEquals("完成(2/2)", text(picker.getWindow().getDecorView(), R.id.tv_done));
        RecyclerView strip = picker.findViewById(R.id.rv_preview_selected);
        assertEquals(2, strip.getAdapter().getItemCount());

        // The third pick is refused.
        pager.setCurrentItem(0);
        // Page 0 is the photo; a third pick leaves the box unticked and shows the limit toast.
        CheckBox previewCheck = picker.findViewById(R.id.cb_preview_check);
        previewCheck.performClick();
        assertFalse(previewCheck.isChecked());
        assertEquals("最多选择2个", ShadowToast.getTextOfLatestToast());

        // Back first closes the preview panel instead of leaving the picker, and the grid shows
        // the tick made in the preview.
        picker.onBackPressed();
        assertEquals(View.GONE, picker.findViewById(R.id.panel_preview).getVisibility());
        assertTrue(((CheckBox) item(grid, 2).findViewById(R.id.cb_item_check)).isChecked());
        picker.findViewById(R.id.tv_done).performClick();
        // The result follows selection order: the preselected screenshot, then the video.
        assertEquals(new ArrayList<>(Arrays.asList(screenshot, video)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(ImagePickerManager.EXTRA_DATA));
    }

    @Test
    public void captureScreenTakesOneVideoAndOpensItInTheEditor() {
        // The written video is only zero bytes, so the retriever is told to report 65 000 ms for
        // that path.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Record").navigation(app);
        SmallVideoCaptureActivity capture = Flows.open(SmallVideoCaptureActivity.class, Flows.nextStarted());
        // Lets the capture screen attach its fragment in R.id.container before its views are
        // reached.
        shadowOf(Looper.getMainLooper()).idle();
        // The camera screen's left button opens the picker: one column, so one file.
        ((ViewGroup) capture.getSupportFragmentManager().findFragmentById(R.id.container).requireView()).getChildAt(2).performClick();
        Intent pick = Flows.nextStarted();
        ImagePickerActivity picker = Flows.open(ImagePickerActivity.class, pick);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Position 2 is the video; the second tick, on the photo, is refused with the one-file
        // toast.
        item(grid, 2).findViewById(R.id.cb_item_check).performClick();
        item(grid, 0).findViewById(R.id.cb_item_check).performClick();
        assertEquals("最多选择1个", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_done).performClick();

        // Hands the picker's result back to the capture screen under the Intent it started, as the
        // system would; the screen then starts the editor with the chosen path.
        shadowOf(capture).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent edit = Flows.nextStarted();
        assertEquals(SmallVideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(video, edit.getStringExtra("video_path"));
    }

    @Test
    public void releasePageUploadsThePickedPicturesAndHandsThemToItsPage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The release screen is opened with a videoPath extra; its web page is what asks for
        // pictures.
        SmallVideoReleaseActivity release = Flows.open(SmallVideoReleaseActivity.class,
                new Intent(app, SmallVideoReleaseActivity.class).putExtra("videoPath", video));
        WebView page = ((WebViewFragment) release.getSupportFragmentManager()
                .findFragmentByTag(WebViewFragment.class.getSimpleName())).getWebView();
        ((EditorBridge) shadowOf(page).getJavascriptInterface("AndroidNative")).JD_SelectMedia("{\"block\":\"onMedia\"}");
        Intent pick = Flows.nextStarted();
        ImagePickerActivity picker = Flows.open(ImagePickerActivity.class, pick);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Picks the photo and the gif, the two newest files.
        item(grid, 0).findViewById(R.id.cb_item_check).performClick();
        item(grid, 1).findViewById(R.id.cb_item_check).performClick();
        picker.findViewById(R.id.tv_done).performClick();

        // The photo is compressed, both go up to the object store, and the page gets their addresses.
        shadowOf(release).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The uploads finish later, so the test polls until the page has been sent a script naming
        // the onMedia callback.
        assertTrue(Flows.waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("onMedia")));
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Counts the addresses under the upload prefix. A split with limit -1 keeps a trailing
        // empty piece, so "aPbP" gives three pieces and two matches. js is the failure message.
        assertEquals(js, 2, js.split("https://res.example/appdir/video/image/", -1).length - 1);
    }

    /** Starts the picker as its callers do, from a screen, and opens what that starts. */
    private static ImagePickerActivity start(ImagePicker options) {
        // A bare Activity acts as the caller so that its shadow records the startActivityForResult
        // call; request code 1 is not checked.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        options.start(caller, 1);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Builds the picker from the recorded Intent, so it reads the options exactly as start
        // packed them.
        return Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
    }

    /**
     * Reads each path from the adapter's items, which follow the current album whether or not a
     * view is bound.
     */
    private static ArrayList<String> paths(RecyclerView grid) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            paths.add(((ImageAdapter) grid.getAdapter()).getItem(i).getPath());
        }
        return paths;
    }

    private static View item(RecyclerView list, int position) {
        // An exact 1080×40000 layout makes the list bind a holder for every position in these
        // short lists; without a layout, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
