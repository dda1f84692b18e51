/*
 * Global ARouter interceptor, priority 2, that logs each postcard's path and lets every navigation
 * continue unchanged.
 */
package com.nortatec.app.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nortatec.app.common.log.Logger;

@Interceptor(name = "ARouter拦截器", priority = 2)
public class ARouterInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {
        Logger.logObject("ARouterInterceptor初始化");
    }

    /**
     * @param postcard 路由信息
     * @param callback {@link InterceptorCallback#onContinue(Postcard)} or  {@link
     *                 InterceptorCallback#onInterrupt(Throwable)}
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        Logger.logObject("ARouterInterceptor --> process: " + postcard.getPath());
        // An interceptor must answer with onContinue or onInterrupt; without this call the
        // navigation would stall until ARouter's interceptor timeout.
        callback.onContinue(postcard);
    }
}
