/*
 * Declares a routed service that looks up goods by category type and keyword, and reports the raw
 * response or error text through a callback.
 */
package com.nortatec.app.arouter.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * @describe: 商品相关接口
 */

public interface ARouterGoodsProvider extends IProvider {

    public static final String TYPE_PRIMARY = "2";
    public static final String TYPE_SECONDARY = "3";

    void queryGoods(final String categoryType, final String keyWord, final GoodsCallback callback);

    interface GoodsCallback {

        void onSuccess(String responseStr);

        void onFailure(String errorStr);

    }
}
