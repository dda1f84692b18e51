/*
 * Global ARouter degrade service. When a route cannot be found, ARouter calls onLost, which sends
 * the user to the common not-found page instead.
 */
package com.nortatec.app.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.nortatec.app.common.log.Logger;

@Route(path = "/ARouter/DegradeService", name = "全局路由降级策略")
public class ARouterDegradeService implements DegradeService {

    @Override
    public void init(Context context) {
        Logger.logObject("ARouterDegradeService初始化");
    }

    /**
     * 路由丢失时跳转到未找到页面
     */
    @Override
    public void onLost(Context context, Postcard postcard) {
        // The lost postcard's path travels to that page as the "path" string extra.
        RouteUtils.createPostcardFromUrl(RouterPaths.COMMON_NOT_FOUND)
                .withString("path", postcard.getPath())
                .navigation(context);
    }

}
