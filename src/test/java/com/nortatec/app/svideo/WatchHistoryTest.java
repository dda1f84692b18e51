/*
 * Drives the watch-history screen from its route: the router starts it, open builds it, and the
 * test waits for the list to load two entries from the seed data the base class restores. One test
 * taps an entry and checks the detail-checking screen is started with that video's id, then
 * confirms clearing through the dialog and reads the server's history. The other checks the shown
 * list ends up empty. Both measure and lay out the list after loading, because Robolectric runs no
 * layout pass and view holders exist only for laid-out rows.
 */
package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.svideo.activity.SmallVideoDetailCheckingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/**
 * Watch history (/svideo/SVideo/WatchHistory): the list of watched videos, a tap opening the
 * video by id, and clearing the history.
 */
public class WatchHistoryTest extends SvideoTest {

    @Test
    public void listOpenAndClear() throws Exception {
        // The route answers on a pool thread, so navigation only records a started intent;
        // nextStarted waits for it, and open then builds that activity through its whole start-up.
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/WatchHistory").navigation(RuntimeEnvironment.getApplication());
        Activity activity = open(nextStarted());
        RecyclerView list = activity.findViewById(R.id.rv_watch_history);
        // The adapter may be set only after the asynchronous load, hence the null check inside the
        // wait as well as the count of 2.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // The title bar's right-hand view is the clear action, shown while there is history.
        View clear = ((com.nortatec.app.commonapp.base.BaseActivity) activity).getRightInfoView();
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Without measure and layout the list has no children, findViewHolderForAdapterPosition
        // returns null and the tap throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent checking = nextStarted();
        assertEquals(SmallVideoDetailCheckingActivity.class.getName(), checking.getComponent().getClassName());
        // The first row is the video with id "2", passed on as the vId extra of the started
        // intent.
        assertEquals("2", checking.getStringExtra("vId"));

        // The clear view only opens a confirmation dialog; the history is cleared by its positive
        // button.
        clear.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear view hides once the clear has been answered, after which the server's svideo
        // history array holds no entries.
        assertTrue(await(() -> clear.getVisibility() != View.VISIBLE));
        assertEquals(0, ApiServer.start().data.get("svideo").getJSONArray("history").size());
    }

    @Test
    public void clearingTheHistoryEmptiesTheShownList() throws Exception {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/WatchHistory").navigation(RuntimeEnvironment.getApplication());
        Activity activity = open(nextStarted());
        RecyclerView list = activity.findViewById(R.id.rv_watch_history);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        ((com.nortatec.app.commonapp.base.BaseActivity) activity).getRightInfoView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Rows from the earlier layout stay attached until the next layout pass, so the list is
        // laid out again; a child count of 0 shows the rows on screen are gone, not only the
        // adapter's items.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 0));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals(0, list.getChildCount());
    }
}
