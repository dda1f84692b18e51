/*
 * Puts two draft files in the video directory, with durations registered in Robolectric's metadata
 * retriever, and then opens the drafts screen. It checks which drafts are listed, the duration
 * shown, the preview opened from a draft, and that deleting in the preview removes the file. Once
 * the preview's result is delivered back, the list item must be gone too. draft creates each file
 * and button finds a view by its text.
 */
package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.svideo.activity.SmallVideoPreviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Drafts box: the saved clips with their durations (clips under a second are dropped), preview,
 * and deleting a draft from the preview.
 */
public class DraftsTest extends SvideoTest {

    @Test
    public void listPreviewAndDelete() throws Exception {
        // The 5000 ms draft is kept; 500 ms is under a second, so the screen drops that draft and
        // deletes its file.
        File kept = draft("kept.mp4", "5000");
        File tooShort = draft("short.mp4", "500");

        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Drafts").navigation(RuntimeEnvironment.getApplication());
        Activity drafts = open(nextStarted());
        RecyclerView list = drafts.findViewById(R.id.recycler_view);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        assertFalse(tooShort.exists());
        // Measuring and laying out the list creates the view holder for position 0, which is read
        // next.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(0);
        // The label must match DateUtils2.formatClock applied to 5000 ms.
        assertEquals(DateUtils2.formatClock(5000), ((TextView) item.itemView.findViewById(R.id.text_view)).getText().toString());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the click debounce
        item.itemView.performClick();
        // The click starts the preview for a result; the check below skips one earlier
        // start-for-result if it comes first.
        Intent preview = shadowOf(drafts).getNextStartedActivityForResult().intent;
        if (!preview.getComponent().getClassName().equals(SmallVideoPreviewActivity.class.getName())) {
            preview = shadowOf(drafts).getNextStartedActivityForResult().intent; // past the drafts screen's own start
        }
        assertEquals(SmallVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Activity screen = open(preview);
        // Delete is found by its label 删除, and the kept file is gone right after the click.
        button(screen.getWindow().getDecorView(), "删除").performClick();
        assertFalse(kept.exists());
        // The preview's result code and intent are handed back to the drafts screen, which must
        // then empty its list.
        shadowOf(drafts).receiveResult(preview, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(await(() -> list.getAdapter().getItemCount() == 0));
    }

    private static File draft(String name, String durationMs) throws Exception {
        // The bytes are never decoded, because Robolectric's retriever answers with the duration
        // registered for the file's path.
        File dir = new File(StorageUtils.getVideoDirectory());
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    private static View button(View root, String text) {
        // Takes the first view whose text matches; with no match, get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
