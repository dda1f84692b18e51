/*
 * Dialog in the LoadingDialog style that shows a RoundProgressBar and an optional message. Each
 * setter forwards to a view found in initView and skips the call when that view is null.
 */
package com.nortatec.app.commonapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.widget.RoundProgressBar;

public class RoundProgressDialog extends Dialog {

    private TextView messageView;
    private RoundProgressBar progressBar;

    public RoundProgressDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_progress);
        messageView = findViewById(R.id.text);
        // The message stays hidden until the first setMessage call and then stays visible, even
        // for an empty string.
        messageView.setVisibility(View.GONE);
        progressBar = findViewById(R.id.round_progress_bar);
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * max and progress are passed through unchanged; how the two relate is left to
     * RoundProgressBar.
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setTextDisplayable(boolean displayable) {
        if (progressBar != null) {
            progressBar.setTextIsDisplayable(displayable);
        }
    }
}
