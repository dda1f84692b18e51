// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message with one button, shown over the video on errors.
 */
public class StatusView extends LinearLayout {

    private final TextView messageText;
    private final Button actionButton;

    public StatusView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.CENTER);
        addView(messageText);
        actionButton = new Button(context);
        addView(actionButton);
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    public void setButtonTextAndAction(String text, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
    }
}
