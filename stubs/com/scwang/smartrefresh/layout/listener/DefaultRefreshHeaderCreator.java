// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no reachable
// registry serves; the work is handed on to the served SmartRefreshLayout 2
// (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Makes the header of each layout that has none of its own.
 */
public interface DefaultRefreshHeaderCreator {

    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
