/*
 * Built for TYPE_SVIDEO rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageSVideoViewHolder extends MessageViewHolder {
    public MessageSVideoViewHolder(View view) {
        super(view);
    }
}
