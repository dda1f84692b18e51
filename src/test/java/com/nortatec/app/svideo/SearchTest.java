/*
 * Adds 25 videos to the server data, each a clone of the first with a new id and a title made of
 * one keyword plus an index, and then drives the search route. The search screen shows hot words
 * and a hint from the server. A send action records the term in history and starts the results
 * screen, and clearing history empties that row. Results load 20 of the 25 matches, and a
 * load-more brings the other 5.
 */
package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.svideo.activity.SmallVideoSearchActivity;
import com.nortatec.app.svideo.view.FlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/**
 * Search: hot words and hint from the server, a search recorded in the history row and opening
 * the results, clearing the history, and the results paged 20 at a time.
 */
public class SearchTest extends SvideoTest {

    @Test
    public void hotWordsHistoryAndPagedResults() throws Exception {
        JSONArray videos = ApiServer.start().data.get("svideo").getJSONArray("videos");
        JSONObject model = videos.getJSONObject(0);
        for (int i = 0; i < 25; i++) {
            // Cloning keeps every other field of the first video, so the copies differ only in id
            // and title; ids run 500 to 524.
            JSONObject copy = model.clone();
            copy.put("id", 500 + i);
            copy.put("title", "测试玉镯" + i);
            videos.add(copy);
        }

        RouteUtils.createPostcardFromUrl("/svideo/SVideo/search").navigation(RuntimeEnvironment.getApplication());
        SmallVideoSearchActivity search = (SmallVideoSearchActivity) open(nextStarted());
        FlowLayout hot = search.findViewById(R.id.fl_search_hot);
        EditText box = search.findViewById(R.id.et_search);
        // Three hot words from the server become the flow layout's children.
        assertTrue(await(() -> hot.getChildCount() == 3));
        assertEquals("翡翠手镯", box.getHint().toString());

        box.setText("测试玉镯");
        // Calls the editor action listener directly with the send action, as the keyboard's search
        // key would.
        search.onEditorAction(box, EditorInfo.IME_ACTION_SEND, null);
        Intent results = nextStarted();
        assertEquals("测试玉镯", results.getStringExtra("keyWord"));
        FlowLayout history = search.findViewById(R.id.fl_search_history);
        // The term just searched is the history row's first child.
        assertEquals("测试玉镯", ((TextView) history.getChildAt(0)).getText().toString());
        search.findViewById(R.id.tv_clean_history).performClick();
        assertEquals(0, history.getChildCount());

        Activity page = open(results);
        RecyclerView list = page.findViewById(R.id.rv_search_result);
        // The first page holds 20 of the 25 matches.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20));
        TextView count = page.findViewById(R.id.tv_search_result_count);
        // The count shows the total of 25, not the 20 on the first page.
        assertTrue(count.getText().toString().contains("25"));
        loadMore(page.findViewById(R.id.srl_search_result));
        // Load more adds the remaining 5: 20 + 5 = 25.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 25));
    }
}
