package com.nortatec.app.svideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.WatchHistoryListFragment;
import com.nortatec.app.svideo.http.SmallVideoApi;

/**
 * 观看历史：承载 WatchHistoryListFragment，有记录时右上角“清空”全部足迹。
 */
@Route(path = "/svideo/SVideo/WatchHistory")
public class SmallVideoWatchHistoryActivity extends BaseActivity implements WatchHistoryListFragment.OnHistoryCountListener {

    private WatchHistoryListFragment historyFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.svideo_watch_history_title);
        setRightInfo(R.string.svideo_watch_history_clear);
        appBarView.setRightInfoVisible(false);
        getRightInfoView().setOnClickListener(this::onClearClick);
        historyFragment = WatchHistoryListFragment.newInstance("");
        switchFragment(R.id.panel_web, historyFragment, WatchHistoryListFragment.class.getSimpleName());
    }

    @Override
    public void onCountChanged(int count, String tag) {
        appBarView.setRightInfoVisible(count > 0);
    }

    private void onClearClick(View view) {
        DialogHelper.showChoice(this, R.string.svideo_watch_history_clear_hint,
                (dialog, which) -> DialogHelper.dismissCurrent(),
                (dialog, which) -> {
                    DialogHelper.dismissCurrent();
                    clearHistory();
                });
    }

    private void clearHistory() {
        HttpRetrofitManager.getInstance().createService(SmallVideoApi.class)
                .cancelWatchHistory()
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String message, Object data) {
                        runOnUiThread(() -> {
                            appBarView.setRightInfoVisible(false);
                            historyFragment.showEmpty();
                        });
                    }
                });
    }
}
