/*
 * Built for TYPE_TIME rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageTimeViewHolder extends MessageViewHolder {

    public MessageTimeViewHolder(View view) {
        super(view);
    }
}
