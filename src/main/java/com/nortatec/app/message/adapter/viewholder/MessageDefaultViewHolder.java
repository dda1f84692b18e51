/*
 * Built for TYPE_DEFAULT and unmatched types; adds nothing else.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageDefaultViewHolder extends MessageViewHolder {

    public MessageDefaultViewHolder(View view) {
        super(view);
    }
}
