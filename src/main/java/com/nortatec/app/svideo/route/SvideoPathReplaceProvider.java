package com.nortatec.app.svideo.route;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.provider.ARouterPathReplaceProvider;
import com.nortatec.app.common.log.Logger;

/**
 * @desc: 小视频模块路由路径转换
 */

@Route(
        name = "小视频模块路由路径转换提供者",
        path = "/svideo/SVideo/Provider/PathReplace"
)
public class SvideoPathReplaceProvider implements ARouterPathReplaceProvider {

    @Override
    public void init(Context context) {
        Logger.logObject("SvideoPathReplaceProvider init()");
    }

    /**
     * Uri opens of the detail page go through the checking page, which loads a single video by vId
     * or forwards a list to the detail page by path string. The query is kept so a deep link's vId
     * still arrives.
     */
    @Override
    public Uri replacePath(@NonNull Uri uri) {
        String path = uri.getPath();
        if ("/svideo/SVideo/Detail".equals(path)) {
            return uri.buildUpon().path(getCheckingPath()).build();
        }
        return uri;
    }

    /**
     * 获取“小视频检查”界面路由路径
     */
    private String getCheckingPath() {
        return "/svideo/SVideo/Status/Checking";
    }
}
