/*
 * Checks the hot package flow driven through TaskIntentService: Flows.runServices runs each
 * service start the app makes until HotPatchManager reports the expected version. Once a package
 * is installed, the tests read the unpacked index.html, the file URL WebRoutes builds for a route,
 * the color ThemeViews returns and what WebViewActivity loads. A second package added to the
 * server's hotPackages then replaces the first. Other tests cover databases stamped with a higher
 * version and a malformed color file.
 */
package com.nortatec.app.commonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.AppTest;
import com.nortatec.app.common.utils.DeviceUtils;
import com.nortatec.app.commonapp.hotpatch.HotPatchManager;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.hotpatch.database.HotPatchDbHelper;
import com.nortatec.app.commonapp.service.TaskIntentService;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.oss.database.OssDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.ApiServer;

/**
 * The H5 hot package: offered by the server, downloaded, checked, unzipped and then served as the
 * app's pages; a newer one replaces it.
 */
public class HotPackageTest extends AppTest {

    @After
    public void resetServer() throws IOException {
        // Tests add packages and files to the server's store, so it is reset after each one.
        ApiServer.start().reset();
    }

    @Test
    public void offeredPackageIsServedAndANewerOneReplacesIt() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The Application asked for the check when it started; the service runs it now.
        assertTrue(Flows.runServices(() -> "jade-1.0.1".equals(HotPatchManager.getPackageVersion())));

        File index = new File(HotPatchManager.getCurrentPackageDir(), "htmls/index.html");
        String url = WebRoutes.buildHtmlUrl("/wallet/index");
        // A route maps to the package's index.html on disk plus the route as a hash fragment.
        assertEquals(index.getAbsolutePath() + "#/wallet/index", url);
        assertTrue(read(index).contains("hot package jade-1.0.1"));
        // The package's color file overrides the bundled primary_dark.
        assertEquals("#ff336699", ThemeViews.getColorHex(app, R.color.primary_dark));
        WebViewActivity page = Flows.open(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("EXTRA_DATA_URL", url));
        assertEquals("file://" + url, shadowOf(page.getWebView()).getLastLoadedUrl());

        // A newer package entry with one file, added on the server.
        JSONObject newer = new JSONObject();
        newer.put("name", "jade-1.0.2");
        JSONObject files = new JSONObject();
        files.put("htmls/index.html", "<html><body>hot package jade-1.0.2</body></html>");
        newer.put("files", files);
        ApiServer.start().data.get("common").getJSONArray("hotPackages").add(newer);
        // Asks for a new check; runServices then performs it.
        TaskIntentService.startCheckHotPackage(app);
        assertTrue(Flows.runServices(() -> "jade-1.0.2".equals(HotPatchManager.getPackageVersion())));
        // The server recorded jade-1.0.1 as the version the client last checked with, so the check
        // sent the installed version.
        assertEquals("jade-1.0.1", ApiServer.start().data.get("common").getString("lastChecked"));
        assertTrue(read(index).contains("hot package jade-1.0.2"));
        // The new package is unpacked at the same place, so the earlier index path and URL still
        // apply.
        assertEquals(index.getAbsolutePath() + "#/wallet/index", WebRoutes.buildHtmlUrl("/wallet/index"));
    }

    @Test
    public void packageIsStillServedAfterTheAppIsRolledBack() {
        Context app = RuntimeEnvironment.getApplication();
        // A newer build ran before: its databases carry its (higher) version code.
        for (SQLiteOpenHelper helper : new SQLiteOpenHelper[]{new HotPatchDbHelper(app), new OssDatabaseHelper(app)}) {
            // SQLiteOpenHelper's default onDowngrade throws, so these stamps reproduce a rollback;
            // the package must still install and be served.
            helper.getWritableDatabase().setVersion((int) DeviceUtils.getVersionCode(app) + 1);
            helper.close();
        }
        assertTrue(Flows.runServices(() -> "jade-1.0.1".equals(HotPatchManager.getPackageVersion())));
    }

    @Test
    public void malformedPackageColorFallsBackToTheBundledOne() {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the package's color file a value that is not a valid color.
        ApiServer.start().data.get("common").getJSONArray("hotPackages").getJSONObject(0)
                .getJSONObject("files").put("colors/primary_dark.txt", "#zzzzzz");
        assertTrue(Flows.runServices(() -> "jade-1.0.1".equals(HotPatchManager.getPackageVersion())));
        // The bundled color is used instead of the malformed one.
        assertEquals("#ff1f1f1f", ThemeViews.getColorHex(app, R.color.primary_dark));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
