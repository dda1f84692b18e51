/*
 * Opens the feedback screen by route and checks that its page URL carries the route's objectType
 * and objectId. It then drives the media bridge: JD_SelectMedia starts a picker intent, and the
 * test answers it with a PNG written to the cache. The test waits until the page function named by
 * block is called with the uploaded list.
 */
package com.nortatec.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nortatec.app.person.jsbridge.MediaSelectInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Feedback: the caller's object reaches the page; picked media are uploaded to the OSS stand-in
 * and the page gets the uploaded list.
 */
public class FeedbackTest extends PersonTest {

    @Test
    public void pickedImageIsUploadedAndPageGetsList() throws Exception {
        FragmentActivity feedback = (FragmentActivity) open("/person/Feedback?objectType=3&objectId=acc1");
        WebView webView = webView(feedback);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.contains("#/feedback/live") && page.contains("objectType=3") && page.contains("objectId=acc1"));

        // Permissions are granted before the bridge call so the flow reaches the picker intent
        // awaited next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MediaSelectInterface bridge = bridge(webView);
        // block names the page function the result is sent to.
        bridge.JD_SelectMedia("{\"block\":\"onMedia\"}");
        Intent picker = nextStarted();

        ArrayList<String> picked = new ArrayList<>();
        picked.add(image(feedback, "a.png"));
        // The answer has the picker's shape: a "data" list of file paths plus the
        // isSupportOriginal flag.
        Intent result = new Intent().putStringArrayListExtra("data", picked).putExtra("isSupportOriginal", true);
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, result);
        // Keeps waiting through any onMedia call whose list is not a single entry with an isVideo
        // key.
        JSONArray uploaded = await(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js == null || !js.startsWith("javascript:onMedia(")) {
                return null;
            }
            JSONArray list = JSON.parseArray(WalletTest.arg(js));
            return list.size() == 1 && list.getJSONObject(0).containsKey("isVideo") ? list : null;
        });
        String url = uploaded.getJSONObject(0).getString("ossImagePath");
        assertTrue(url, url.startsWith("http") && url.contains("feedback"));
        assertEquals(0, uploaded.getJSONObject(0).getIntValue("isVideo"));
    }

    private static String image(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // A 200 by 200 bitmap saved as PNG; PNG is lossless, so the quality argument has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
