/*
 * Base activity for the search screens. It finds the shared header views (back, cancel, search
 * box), creates the history store and reads a search type from the launch intent. A submit from
 * the soft keyboard or Enter key turns the box text, or else its hint, into keyword and calls
 * doSearch, which subclasses extend. Back and cancel taps close the screen; other taps go to the
 * empty viewClick hook.
 */
package com.nortatec.app.svideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.searchhistory.SearchHistoryManager;

public class SmallVideoSearchHeadActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Compared with the "type" intent extra to choose the default hint.
     */
    public static final int TYPE_VIDEO_SEARCH = 1;
    /**
     * Both request and result codes are shared by the search and result screens, which launch and
     * answer each other with them.
     */
    protected static final int REQUEST_CODE_SEARCH = 8217;
    protected static final int RESULT_CODE_SEARCH_REFRESH = 8224;
    protected ImageView backButton;
    protected EditText searchEdit;
    protected TextView cancelButton;
    protected int searchType;
    /**
     * Created in initData on every onCreate. Subclasses still null-check it before use.
     */
    protected SearchHistoryManager historyManager;
    private FrameLayout headContainer;
    /**
     * Starts as an empty string so isEmpty checks in subclasses work before the first editor
     * action.
     */
    protected String keyword = "";

    /**
     * Subclasses call super first, so these views and the history store exist before their own
     * setup runs. The private initViews and initData here are not overridden by subclass methods
     * with the same names.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        ImmersionBar.with(this).transparentStatusBar().titleBar(findViewById(R.id.search_top_root_view)).init();

        headContainer = (FrameLayout) findViewById(R.id.fl_ssvideo_search_head);

        // 获取头部组件
        backButton = (ImageView) findViewById(R.id.iv_search_backup);
        cancelButton = (TextView) findViewById(R.id.tv_search_cancel);
        searchEdit = (EditText) findViewById(R.id.et_search);

        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
    }

    private void initData() {
        historyManager = new SearchHistoryManager(this, 10);
        searchType = getIntent().getIntExtra("type", 0);

        if (searchType == TYPE_VIDEO_SEARCH) {
            searchEdit.setHint("搜索视频");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_search_head;
    }

    /**
     * Adds the given view into the header's container. The result screen uses it to place its own
     * inflated content below the header.
     */
    protected void onRetryClick(View v) {
        if (v == null || headContainer == null) return;
        headContainer.addView(v);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Back and cancel hide the keyboard before leaving, so it does not stay open over the
        // previous screen.
        if (vid == R.id.tv_search_cancel || vid == R.id.iv_search_backup) {
            hideKeyboard();
            onBackPressed();
        } else {
            viewClick(v);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // keyword is updated on every editor action. If the box is empty it falls back to the
        // hint, unless the hint is the default set in initData. After a search the hint holds the
        // last keyword, so submitting an empty box repeats that search.
        if (v.getText().toString().trim().isEmpty()) {
            if ("搜索视频".equals(v.getHint().toString().trim())) {
                keyword = "";
            }else {
                keyword = v.getHint().toString().trim();
            }
        }else {
            keyword = v.getText().toString().trim();
        }
        // An Enter press is consumed on both key down and key up, but the search runs only on up,
        // so one press triggers one search.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent
                .KEYCODE_ENTER)) {
            // the soft keyboard's send action comes without a key event
            if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                doSearch();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subclasses call this first and then add their own behaviour.
     */
    protected void doSearch() {
        if (historyManager != null) {
            historyManager.addKeyword(keyword);
        }

        searchEdit.setText("");
        // Keeping the keyword as the hint lets onEditorAction reuse it when the box is submitted
        // empty.
        searchEdit.setHint(keyword);
    }

    //隐藏键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when an input method is active and a focused view with a window token exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Empty hook; subclasses override it to handle their own clickable views.
     */
    public void viewClick(View v) {

    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }
}
