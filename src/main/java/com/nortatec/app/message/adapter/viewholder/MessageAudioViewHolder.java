/*
 * Built for TYPE_AUDIO rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageAudioViewHolder extends MessageViewHolder {

    public MessageAudioViewHolder(View view) {
        super(view);
    }
}
