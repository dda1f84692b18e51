/*
 * A search landing screen that adds two tag rows, hot words and search history, to the header its
 * parent class builds. On start it fetches hot words from the server and falls back to a bundled
 * string array on any error. It reads history from the parent's historyManager. A keyword from the
 * box or a hot-word tag is moved to the front of the history row, and the result screen opens for
 * a result. When that screen returns with isRefreshView set, the history row is rebuilt from the
 * store.
 */
package com.nortatec.app.svideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.http.SmallVideoApi;
import com.nortatec.app.svideo.http.model.respone.SmallVideoSearchHotWordModel;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.svideo.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/svideo/SVideo/search")
public class SmallVideoSearchActivity extends SmallVideoSearchHeadActivity {
    private FlowLayout hotWordsLayout;
    private FlowLayout historyLayout;
    /**
     * Made visible whenever the history row gains entries and hidden by clearSearchHistory;
     * doSearch reads its visibility.
     */
    private TextView clearHistoryButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The parent's onCreate must run first: it creates searchEdit and historyManager, which
        // loadHotWords and loadSearchHistory below depend on.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window enter transitions exist only from API 21, so older devices open without the
            // fade.
            getWindow().setEnterTransition(new Fade().setDuration(300));
        }
        initViews();
        loadHotWords();
        loadSearchHistory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * This private method is separate from the parent's private initViews of the same name; both
     * run, the parent's from its own onCreate.
     */
    private void initViews() {
        // init layout
        hotWordsLayout = (FlowLayout) findViewById(R.id.fl_search_hot);
        historyLayout = (FlowLayout) findViewById(R.id.fl_search_history);

        clearHistoryButton = (TextView) findViewById(R.id.tv_clean_history);
        // Clicks go to the parent's onClick, which forwards anything other than back or cancel to
        // viewClick here.
        clearHistoryButton.setOnClickListener(this);
    }

    /**
     * Replaces the whole row: a null container is ignored and an empty list just clears the row.
     * Each tag gets the same params object.
     */
    private void addTags(int tagType, ViewGroup.MarginLayoutParams lp, List<String> tags,
                         FlowLayout container) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        for (String w : tags) {
            addTag(tagType, lp, w, container);
        }
    }

    /**
     * The optional vararg is an insert index. doSearch passes 0 so the newest keyword lands first;
     * with no index the tag is appended. The click listener captures tagType so one handler serves
     * both rows.
     */
    private void addTag(int tagType, ViewGroup.MarginLayoutParams lp, String word, FlowLayout container,
                        int... immediatePosition) {
        TextView view = new TextView(this);
        view.setText(word);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(getResources().getColor(R.color.text_color3));
        view.setBackground(getResources().getDrawable(R.drawable.search_tag_child_bg));

        view.setPadding(DimenUtils.dp2px(this, 16), DimenUtils.dp2px(this, 4), DimenUtils.dp2px(this, 16),
                DimenUtils.dp2px(this, 4));
        view.setOnClickListener(v -> onTagClick(tagType, v));

        if (immediatePosition.length > 0) {
            container.addView(view, immediatePosition[0], lp);
        } else {
            container.addView(view, lp);
        }
    }

    // tag type 1 is a history word, 0 is a hot word
    private void onTagClick(int tagType, View v) {
        // The tag's text becomes keyword so later code sees it. A history tag opens the result
        // screen directly without changing the history row or store, while a hot-word tag goes
        // through doSearch, which records it.
        TextView tv = (TextView) v;
        keyword = tv.getText().toString();

        if (tagType == 1) {
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/searchResult")
                    .withString("keyWord", tv.getText().toString())
                    .navigation(this, REQUEST_CODE_SEARCH);
        } else if (tagType == 0) {
            // do search
            doSearch();
        }
    }

    /**
     * Unrelated to the parent's initData; it builds a new margin set per call: 12dp left, 16dp
     * top, zero right and bottom.
     */
    private ViewGroup.MarginLayoutParams initData() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtils.dp2px(this, 12);
        lp.rightMargin = DimenUtils.dp2px(this, 0);
        lp.topMargin = DimenUtils.dp2px(this, 16);
        lp.bottomMargin = DimenUtils.dp2px(this, 0);
        return lp;
    }

    /**
     * Runs asynchronously. Every callback posts its UI work to the message handler instead of
     * touching views directly.
     */
    private void loadHotWords() {
        HttpRetrofitManager.getInstance()
                .createService(SmallVideoApi.class)
                .getSearchHotWords()
                .enqueue(new ToastResponseCallback<List<SmallVideoSearchHotWordModel>>(this) {

                    @Override
                    protected void onSuccess(@NonNull Context mContext, String message,
                                             List<SmallVideoSearchHotWordModel> data) {

                        List<String> hotWords = new ArrayList<>();

                        String headerHint = "";
                        // Items with type 1 supply the box hint; if several do, the last one wins.
                        // Other items become tags, except blank ones: a word of "  " trims to
                        // empty and is skipped.
                        if (data != null && data.size() > 0) {
                            for (SmallVideoSearchHotWordModel model : data) {
                                if (model.getType() == 1) {
                                    headerHint = model.getWords();
                                } else {
                                    if (!model.getWords().trim().isEmpty()) {
                                        hotWords.add(model.getWords());
                                    }
                                }
                            }
                        }

                        // A lambda can only capture an effectively final local, so the mutable
                        // headerHint is copied here.
                        String finalHeaderHint = headerHint;

                        getMessageHandler().post(() -> {
                            // The hint is replaced only when the server sent one; tags are
                            // rendered even when the list is empty, which clears the row.
                            if (!finalHeaderHint.isEmpty()) {
                                searchEdit.setHint(finalHeaderHint);
                            }
                            addTags(0, initData(), hotWords, hotWordsLayout);
                        });
                    }

                    @Override
                    protected void showError(@NonNull Context mContext, String message) {
                        super.showError(mContext, message);
                        // Network errors and business errors both end in the bundled defaults, so
                        // the row is never left empty after a failed load.
                        getMessageHandler().post(() -> onLoadFailed());
                    }

                    private void onLoadFailed() {
                        showDefaultHotWords();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context mContext, int errCode, String message,
                                                     List<SmallVideoSearchHotWordModel> data,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(mContext, errCode, message, data, displayTip, displayAlert);
                        getMessageHandler().post(() -> onBusinessFailed());
                    }

                    private void onBusinessFailed() {
                        showDefaultHotWords();
                    }
                });
    }

    private void showDefaultHotWords() {
        List<String> defaultHotWords =
                Arrays.asList(getResources().getStringArray(R.array.svideo_search_default_hot_words));
        // Uses the first default as the hint, so get(0) needs the array to have at least one
        // entry.
        searchEdit.setHint(defaultHotWords.get(0));
        addTags(0, initData(), defaultHotWords, hotWordsLayout);
    }

    private void loadSearchHistory() {
        if (historyManager == null) return;

        // Called on create and again from onActivityResult; addTags replaces the row, so reloading
        // does not duplicate tags.
        List<String> hisWords = historyManager.getHistory(30);

        // Only shows the button here and never hides it; hiding happens in clearSearchHistory.
        if (hisWords.size() > 0) {
            clearHistoryButton.setVisibility(View.VISIBLE);
        }

        addTags(1, initData(), hisWords, historyLayout);
    }

    /**
     * Reached from the parent's onClick for every view except back and cancel.
     */
    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.tv_clean_history) {
            clearSearchHistory();
        }
    }

    /**
     * Clears the stored history first, then the visible row. The button is hidden only when the
     * row exists.
     */
    private void clearSearchHistory() {
        if (historyManager != null) {
            historyManager.clearAll();
        }
        if (historyLayout != null) {
            historyLayout.removeAllViews();
            clearHistoryButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doSearch() {
        // do search
        if (keyword.isEmpty()) {
            // keyword comes from onEditorAction or onTagClick. With it empty, a toast is shown and
            // nothing is recorded or opened.
            ToastUtil.showShort(this, "请输入关键词");
            return;
        }

        if (clearHistoryButton.getVisibility() == View.GONE) {
            clearHistoryButton.setVisibility(View.VISIBLE);
        }

        // refresh history view
        if (historyLayout != null) {
            // Stays -1 when no history tag matches the keyword exactly.
            int dupIndex = -1;
            // check existence of current word.
            for (int i = 0; i < historyLayout.getChildCount(); i++) {
                View child = historyLayout.getChildAt(i);
                if (child instanceof TextView) {
                    if (keyword.equals(((TextView) child).getText().toString())) {
                        dupIndex = i;
                        break;
                    }
                }
            }

            // Traced cases: keyword already first gives index 0, so the row is untouched and
            // super.doSearch is skipped. At index 3 the tag is removed and re-added at 0. When the
            // word is absent and the row has 10 tags, the last one is dropped, so the row stays at
            // 10.
            if (dupIndex != 0) {
                if (dupIndex > 0) {
                    historyLayout.removeViewAt(dupIndex);
                } else if (historyLayout.getChildCount() >= 10) {
                    // if child view count is 10 or more, delete last one. Trimming runs after the
                    // duplicate check, so a duplicate is moved to the front instead.
                    historyLayout.removeViewAt(historyLayout.getChildCount() - 1);
                }

                addTag(1, initData(), keyword, historyLayout, 0);

                // The parent records the keyword in the store, clears the box and shows the
                // keyword as the hint.
                super.doSearch();
            }
        }

        // Runs for any non-empty keyword, whether or not the row changed. The request code routes
        // the result back to onActivityResult.
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/searchResult")
                .withString("keyWord", keyword)
                .navigation(this, REQUEST_CODE_SEARCH);
    }

    /**
     * The result screen's onBackPressed always returns RESULT_CODE_SEARCH_REFRESH with its launch
     * intent. isRefreshView is true when a new search ran there, which added to the store, so the
     * history row is reloaded to show it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_CODE_SEARCH_REFRESH) {
                if (searchEdit != null) {
                    searchEdit.setHint(keyword);
                    focusSearchEdit();
                }

                if (data.getBooleanExtra("isRefreshView", false)) {
                    loadSearchHistory();
                }
            }
        }
    }

    /**
     * Restores focus and asks for the soft keyboard so the user can type again after coming back.
     */
    private void focusSearchEdit() {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

}
