package com.nortatec.app.arouter;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 按路径取得 ARouter 的 Postcard, 用于查找 IProvider 服务
 */
public class ARouterHelper {

    public static Postcard build(String path) {
        return RouteUtils.createPostcard(path);
    }
}
