/*
 * Checks crash reporting and traffic reporting against ApiServer, whose recorded common.logs and
 * common.traffic arrays the tests read. Crashes come from a worker thread run under the app's
 * crash handler, with a SecurityManager turning the handler's exit into an exception. The crash
 * tests then wait for the log text to reach the server and, in one case, for the crash file to be
 * removed. The traffic test signs in, opens a page and triggers a customer-service, an ad and a
 * share report in turn, each adding one entry to the same array. The server is reset after each
 * test.
 */
package com.nortatec.app.commonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.AppTest;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.manager.CrashHandlerManager;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.traffic.TrafficReporter;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.main.fragment.ActivityHelper;
import com.nortatec.app.umeng.ShareHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import standin.ApiServer;

/**
 * Crash logs (written to the crash directory, uploaded to /logs) and traffic reports (/user/traffic).
 */
public class ReportsTest extends AppTest {

    @After
    public void resetServer() throws IOException {
        // Clears what the server recorded, so counts such as traffic.size() == 1 in the next test
        // start from nothing.
        ApiServer.start().reset();
    }

    @Test
    public void crashIsWrittenAndUploaded() throws Exception {
        crashAWorker("boom in a worker");
        // A one-slot array lets the waiting lambda hand back the matching log, since a lambda
        // can't assign a local variable.
        String[] log = new String[1];
        assertTrue(Flows.waitFor(() -> (log[0] = logContaining("boom in a worker")) != null));
        assertTrue(log[0], log[0].contains("java.lang.IllegalStateException: boom in a worker"));
        assertTrue(log[0], log[0].contains("versionName=1.0.0"));
        // The crash file is removed once uploaded, so an empty crash directory confirms that last
        // step.
        assertTrue("deleted once uploaded", Flows.waitFor(() -> crashFiles().length == 0));
    }

    @Test
    public void crashIsUploadedWhenADeviceFieldIsMissing() throws Exception {
        // The fingerprint is saved and put back in finally, so later tests see the device field
        // again even if the crash helper throws.
        String fingerprint = Build.FINGERPRINT;
        ShadowBuild.setFingerprint(null);
        try {
            crashAWorker("boom on an unnamed device");
        } finally {
            ShadowBuild.setFingerprint(fingerprint);
        }
        String[] log = new String[1];
        assertTrue(Flows.waitFor(() -> (log[0] = logContaining("boom on an unnamed device")) != null));
        // A missing device field is still written, as the text null, rather than stopping the
        // report.
        assertTrue(log[0], log[0].contains("FINGERPRINT=null"));
    }

    @Test
    public void crashLogLeftFromAnEarlierRunIsUploadedAtStart() throws IOException {
        File left = new File(StorageUtils.getCrashDirectory(), "crash-2026-12-01-1764547200000.log");
        // Both conditions must hold together: the file is gone and its text reached the server.
        Files.write(left.toPath(), "java.lang.NullPointerException: earlier".getBytes(StandardCharsets.UTF_8));
        // The Application asked for the upload when it started; the service runs it now.
        assertTrue(Flows.runServices(() -> !left.exists() && logContaining("NullPointerException: earlier") != null));
    }

    @Test
    public void serviceAdAndShareReportsReachTheServer() {
        // Signs in as uid 10001, which the reports below carry; the customer-service entry asserts
        // it.
        Flows.signIn("10001", "seed user");
        WebViewActivity page = Flows.open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/orders/show")));
        // As the customer-service chat reports the scene it was opened from (a page: "html").
        TrafficReporter.reportCcs(TrafficReporter.HTML_TYPE, "cs_1");
        // The waits poll this array's size, so each report must land in this same array object.
        JSONArray traffic = ApiServer.start().data.get("common").getJSONArray("traffic");
        assertTrue(Flows.waitFor(() -> traffic.size() == 1));
        JSONObject ccs = traffic.getJSONObject(0);
        assertEquals("CCS_Traffic", ccs.getString("type"));
        assertEquals("html", ccs.getString("scene"));
        assertEquals("cs_1", ccs.getString("id"));
        assertEquals("10001", ccs.getString("uid"));

        ActivityHelper.showGlobalPopup(page);
        // The popup is added under the tag AdDialogFragment only after the ad request answers,
        // hence the wait.
        assertTrue(Flows.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("AdDialogFragment") != null));
        ActivityHelper popup = (ActivityHelper) page.getSupportFragmentManager().findFragmentByTag("AdDialogFragment");
        // Tapping the popup image, past the double-tap guard, sends the ad report with the ad's id
        // and picture.
        tap(popup.getView().findViewById(com.nortatec.app.main.R.id.image_view));
        assertTrue(Flows.waitFor(() -> traffic.size() == 2));
        JSONObject ad = traffic.getJSONObject(1);
        assertEquals("AD_Traffic", ad.getString("type"));
        assertEquals("101", ad.getString("id"));
        assertEquals("https://res.example/appdir/ad/image/popup-101.png", ad.getString("picture"));

        // The share URL becomes the report's scene and the last argument, 2001, its id; the uuid
        // only has to be non-empty.
        ShareHelper.shareSina(page, "Lot 7", "d", "https://pages.example/lot/7", "", null, "2001");
        assertTrue(Flows.waitFor(() -> traffic.size() == 3));
        JSONObject share = traffic.getJSONObject(2);
        assertEquals("SHA_Traffic", share.getString("type"));
        assertEquals("https://pages.example/lot/7", share.getString("scene"));
        assertEquals("2001", share.getString("id"));
        assertTrue(share.getString("uuid").length() > 0);
    }

    @Test
    public void globalPopupAnsweredAfterThePageStoppedIsNotShown() throws Exception {
        // Built with a controller rather than Flows.open, so the test can drive the lifecycle by
        // hand.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/orders/show"))).setup();
        // The ad's answer arrives after the user has left the page (its state is saved).
        page.pause().stop();
        ActivityHelper.showGlobalPopup(page.get());
        // Lets the ad request answer; with the page stopped and its state saved, the dialog must
        // not be added.
        awaitAnswers();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
    }

    /**
     * Crashes a worker thread under the app's crash handler, which writes and uploads the log
     * (its exit is kept from ending the test run).
     */
    private static void crashAWorker(String message) throws InterruptedException {
        // Sets external storage as mounted before the crash, since the log is expected in the
        // crash directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Saves the process-wide default handler and security manager; the finally block restores
        // both, so later tests run without the app's handler or NoExit.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager security = System.getSecurityManager();
        CrashHandlerManager.getInstance().install();
        // Set after the handler is installed, so the handler's exit throws SecurityException in
        // the worker instead of ending the JVM.
        System.setSecurityManager(new NoExit());
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException(message);
            });
            crashing.start();
            // Waits up to 10000 ms for the worker to end, so its handler has run, or the wait has
            // timed out, before the handlers are restored.
            crashing.join(10000);
        } finally {
            System.setSecurityManager(security);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** The description of a log the server got that holds text; null if none. */
    private static String logContaining(String text) {
        // Scans common.logs in order and returns the first description that contains the text.
        for (Object log : ApiServer.start().data.get("common").getJSONArray("logs")) {
            String description = ((JSONObject) log).getString("description");
            if (description.contains(text)) {
                return description;
            }
        }
        return null;
    }

    private static File[] crashFiles() {
        // listFiles returns null when the directory doesn't exist; that counts as no files.
        File[] files = new File(StorageUtils.getCrashDirectory()).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * A tap past the app's double-tap guard (its last-tap time is process-wide, while each test's
     * clock starts anew).
     */
    static void tap(View view) {
        ((OnViewClickListener) shadowOf(view).getOnClickListener()).doClick(view);
    }

    /** Keeps the crash handler's exit from ending the test run; anything else is allowed. */
    private static class NoExit extends SecurityManager {
        /**
         * The empty check lets every other permission through, including the one needed to put the
         * previous manager back in finally.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Turns System.exit into an exception in the crashing thread, so only that thread
            // ends.
            throw new SecurityException("exit " + status);
        }
    }
}
