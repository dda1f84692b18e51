/*
 * Built for TYPE_PRODUCT rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageProductViewHolder extends MessageViewHolder {

    public MessageProductViewHolder(View view) {
        super(view);
    }
}
