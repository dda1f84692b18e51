/*
 * Built for TYPE_NEW_ORDER rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageOrderViewHolder extends MessageViewHolder {


    public MessageOrderViewHolder(View view) {
        super(view);
    }
}
