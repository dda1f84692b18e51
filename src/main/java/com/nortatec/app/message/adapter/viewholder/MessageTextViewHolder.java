/*
 * Built for TYPE_TEXT rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageTextViewHolder extends MessageViewHolder {

    public MessageTextViewHolder(View view) {
        super(view);
    }
}
