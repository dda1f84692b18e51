/*
 * Tests two shared dialogs on a host screen built for each test. showChoice must report the
 * clicked button to its listener and then close. LoadingDialog must appear only after its delay,
 * go away after scheduleHide, and never appear when hidden before the delay has passed.
 */
package com.nortatec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.nortatec.app.commonapp.activity.NotFoundActivity;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.commonapp.widget.dialog.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The shared dialogs: a choice returns the button pressed; the loading dialog's delay. */
public class DialogsTest extends AppTest {

    /**
     * NotFoundActivity is started with a path extra and serves only as the window the dialogs
     * attach to.
     */
    private final Activity activity = Robolectric.buildActivity(NotFoundActivity.class,
            new Intent().putExtra("path", "/x")).setup().get();

    @Test
    public void choiceReturnsThePressedButton() {
        // A one-element array lets the listener lambdas record which button was pressed.
        int[] chosen = {0};
        DialogHelper.showChoice(activity, "Delete?", (dialog, which) -> chosen[0] = which,
                (dialog, which) -> chosen[0] = which);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(DialogHelper.isDialogShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's dismissal runs on the main looper before the showing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, chosen[0]);
        assertFalse(DialogHelper.isDialogShowing());
    }

    @Test
    public void loadingShowsAfterItsDelayAndAHideBeforeThatCancelsIt() {
        LoadingDialog loading = new LoadingDialog(activity);
        loading.scheduleShow();
        // Nothing is shown at 200 ms but it is by 300 ms, so the show delay lies between 200 and
        // 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(loading.isShowing());
        loading.scheduleHide();
        // Within 300 ms of scheduleHide the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(loading.isShowing());

        // A hide right after scheduleShow cancels the pending show: after 400 ms, past the delay,
        // the dialog is still not showing.
        loading.scheduleShow();
        loading.scheduleHide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(loading.isShowing());
    }
}
