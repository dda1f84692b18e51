/*
 * Fallback screen registered under the not-found route; it shows a title and a line built from the
 * route string passed in the "path" intent extra.
 */
package com.nortatec.app.commonapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouterPaths;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.base.BaseActivity;

/**
 * Opened by ARouterDegradeService for a route no screen declares; shows the lost "path".
 */
@Route(path = RouterPaths.COMMON_NOT_FOUND)
public class NotFoundActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_not_found;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that BaseActivity's onTitleChanged copies the title into the
        // app bar.
        setTitle(R.string.not_found_title);
        TextView pathView = findViewById(R.id.tv_path);
        // A missing extra gives null, which is passed to the format string as it is.
        pathView.setText(getString(R.string.not_found_path, getIntent().getStringExtra("path")));
    }
}
