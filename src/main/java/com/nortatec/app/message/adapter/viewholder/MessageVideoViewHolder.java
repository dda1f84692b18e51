/*
 * Built for TYPE_VIDEO rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageVideoViewHolder extends MessageViewHolder {

    public MessageVideoViewHolder(View view) {
        super(view);
    }
}
