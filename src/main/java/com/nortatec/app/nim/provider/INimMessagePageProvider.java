package com.nortatec.app.nim.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Gives the activity that a NIM message notification opens.
 */
public interface INimMessagePageProvider extends IProvider {

    Class<? extends Activity> getMessagePageClass();
}
