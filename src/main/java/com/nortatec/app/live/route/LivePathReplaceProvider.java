/*
 * Rewrites ARouter navigation URIs so that requests for the live detail, preview and back pages
 * are sent to the live status checking page instead. Every other path, and a URI without a path,
 * is returned unchanged. init only logs.
 */
package com.nortatec.app.live.route;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.provider.ARouterPathReplaceProvider;
import com.nortatec.app.common.log.Logger;

/**
 * @desc: 直播模块路由路径转换
 */

@Route(
        name = "直播模块路由路径转换提供者",
        path = "/live/Live/Provider/PathReplace"
)
public class LivePathReplaceProvider implements ARouterPathReplaceProvider {

    @Override
    public void init(Context context) {
        Logger.logObject("LivePathReplaceProvider init()");
    }

    @Override
    public Uri replacePath(@NonNull Uri uri) {
        // The switch below needs a non-null path, so a URI without a path is returned as it came
        // in.
        String path = uri.getPath();
        if (path == null) {
            return uri;
        }
        // These three routes all share one target. Query and fragment parts of the incoming URI
        // are not carried over, because a new URI is parsed from the bare path.
        switch (path) {
            case "/live/Live/Detail":
            case "/live/Live/Preview":
            case "/live/Live/Back":
                return Uri.parse(getCheckingPath());
            default:
                return uri;
        }
    }

    /**
     * 获取“直播检查”界面路由路径
     *
     * @return 返回“直播检查”界面路由路径
     */
    private String getCheckingPath() {
        // Also used as a full URI string by Uri.parse in replacePath.
        return "/live/Live/Status/Checking";
    }
}
