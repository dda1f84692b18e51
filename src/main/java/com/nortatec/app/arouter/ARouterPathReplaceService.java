/*
 * Lets group-owned providers rewrite a URI before ARouter resolves it. forUri picks a provider by
 * the first segment of the URI's path (/person, /svideo or /live) and fetches it from ARouter by
 * its own route path on every call. It returns the provider's replacement. For any other group, a
 * missing provider or a null replacement, the original URI is returned, and forString passes
 * string paths through unchanged.
 */
package com.nortatec.app.arouter;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.nortatec.app.arouter.provider.ARouterPathReplaceProvider;
import com.nortatec.app.common.log.Logger;

@Route(path = "/ARouter/PathReplace", name = "路由路径替换服务")
public class ARouterPathReplaceService implements PathReplaceService {

    @Override
    public void init(Context context) {
        Logger.logObject("ARouterPathReplaceService --> 初始化");
    }

    /**
     * @param uri 跳转的目标路由
     * @return 替换后的路由, 未替换时返回原路由
     */
    @Override
    public Uri forUri(Uri uri) {
        // A null URI, or one with no path, is returned as is.
        if (uri != null && uri.getPath() != null) {
            Uri path = null;
            switch (RouteUtils.getFirstSegment(uri.getPath())) {
                case "/person":
                    // The /person group is served by the wallet replace provider registered at
                    // WALLET_PROVIDER_PATH_REPLACE.
                    ARouterPathReplaceProvider personProvider = getPersonProvider();
                    if (personProvider != null) {
                        path = personProvider.replacePath(uri);
                    }
                    break;
                case "/svideo":
                    ARouterPathReplaceProvider svideoProvider = getSvideoProvider();
                    if (svideoProvider != null) {
                        path = svideoProvider.replacePath(uri);
                    }
                    break;
                case "/live":
                    ARouterPathReplaceProvider liveProvider = getLiveProvider();
                    if (liveProvider != null) {
                        path = liveProvider.replacePath(uri);
                    }
                    break;
                default:
                    break;
            }

            if (path != null) {
                Logger.logObject("ARouterPathReplaceService --> forUri: " + uri.toString() + "   replace: " + path.toString());
            }
            return path != null ? path : uri;
        }
        return uri;
    }

    @Override
    public String forString(String s) {
        return s;
    }

    private ARouterPathReplaceProvider getPersonProvider(){
        // navigation() without a context yields the object routed at that path; the cast assumes
        // it implements ARouterPathReplaceProvider, and callers treat null as no provider.
        Postcard postcard = RouteUtils.buildPostcard(RouterPaths.WALLET_PROVIDER_PATH_REPLACE);
        return (ARouterPathReplaceProvider) postcard.navigation();
    }

    private ARouterPathReplaceProvider getLiveProvider(){
        Postcard postcard = RouteUtils.buildPostcard(RouterPaths.LIVE_PROVIDER_PATH_REPLACE);
        return (ARouterPathReplaceProvider) postcard.navigation();
    }

    private ARouterPathReplaceProvider getSvideoProvider(){
        Postcard postcard = RouteUtils.buildPostcard(RouterPaths.SVIDEO_PROVIDER_PATH_REPLACE);
        return (ARouterPathReplaceProvider) postcard.navigation();
    }
}
