package com.nortatec.app.message.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.au;
import androidx.annotation.i;

import butterknife.Unbinder;
import butterknife.internal.e;

import com.nortatec.app.message.R;

public class MessageFragment_ViewBinding implements Unbinder {
    private MessageFragment target;

    @au
    public MessageFragment_ViewBinding(MessageFragment target, View source) {
        this.target = target;

        // listView comes from the fragment's root view.
        target.listView = e.b(source, R.id.list_view, "field 'listView'", ListView.class);
    }

    @Override
    @i
    public void unbind() {
        MessageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Afterwards listView is null, so fragment code that runs later, such as onEventBus, must
        // check it. A second unbind throws.
        this.target = null;

        target.listView = null;
    }
}
