/*
 * Built for TYPE_IMAGE rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageImageViewHolder extends MessageViewHolder {

    public MessageImageViewHolder(View view) {
        super(view);
    }
}
