/*
 * Built for TYPE_ORDER rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageOldOrderViewHolder extends MessageViewHolder {

    public MessageOldOrderViewHolder(View view) {
        super(view);
    }

}
