/*
 * Declares a routed service that maps a non-null route URI to the URI used in its place.
 */
package com.nortatec.app.arouter.provider;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ARouterPathReplaceProvider extends IProvider {

    /**
     * description: 路由路径的替换
     */
    public Uri replacePath(@NonNull Uri uri);

}
