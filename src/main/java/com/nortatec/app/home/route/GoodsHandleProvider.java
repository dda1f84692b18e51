/*
 * Asks the server for a goods item's status and turns the page code it returns into a route URL
 * for the caller. queryGoods sends the type and goods serial through the GoodsApi service. The
 * success body is parsed as JSON, and its "page" value picks an order detail, order creation or
 * order failure route. Each of the three response handlers calls the callback at most once, and
 * each one checks that the callback is not null first. init only logs.
 */
package com.nortatec.app.home.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.provider.ARouterGoodsProvider;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.home.api.GoodsApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>描述：商品处理提供者</p>
 */
@Route(name = "商品处理提供者",
        path = "/home/Goods/Provider/Handle")
public class GoodsHandleProvider implements ARouterGoodsProvider {
    /**
     * Page codes the server returns in the "page" field; each one maps to a single route in
     * queryGoods.
     */
    private static final int CREATE_ORDER_PAGE = 1;
    private static final int ORDER_DETAIL_PAGE = 2;
    private static final int CREATE_FAIL_PAGE = 3;

    @Override
    public void init(Context context) {
        Logger.logObject("GoodsHandleProvider init()");
    }

    @Override
    public void queryGoods(String type, String goodsSn, final GoodsCallback callback) {
        HttpRetrofitManager.getInstance().createService(GoodsApi.class)
                .getGoodsStatus(type, goodsSn)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String url, String data) {
                        JSONObject json = JsonUtils.toJsonObject(data);
                        // A body that does not parse as a JSON object is reported as a failure
                        // instead of as an empty route.
                        if (json == null) {
                            if (callback != null) {
                                callback.onFailure("获取不到商品状态");
                            }
                            return;
                        }

                        // Stays empty when "page" is missing (read as -1) or holds any other code,
                        // and the empty string is still passed to onSuccess.
                        String result = "";
                        switch (json.optInt("page", -1)) {
                            case ORDER_DETAIL_PAGE: // 订单详情
                                Map<String, String> detailParams = new HashMap<>();
                                // For example, {"page":2,"ordersSn":"A1"} gives the detail route
                                // with order_sn=A1 appended by RouteParser; a missing ordersSn
                                // appends an empty value.
                                detailParams.put("order_sn", json.optString("ordersSn", ""));
                                result = RouteParser.getInstance().appendParams("jade://JD.Order.Detail", detailParams);
                                break;
                            case CREATE_ORDER_PAGE: // 下单页面
                                Map<String, String> createParams = new HashMap<>();
                                // The create route reuses the request's own goodsSn and type, not
                                // values from the response.
                                createParams.put("goods_sn", goodsSn);
                                createParams.put("type", type);
                                result = RouteParser.getInstance().appendParams("jade://JD.Order.Create", createParams);
                                break;
                            case CREATE_FAIL_PAGE: // 下单失败
                                result = "jade://JD.index.html/orders/createFail";
                                break;
                        }

                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    protected void onError(String message) {
                        if (callback != null) {
                            callback.onFailure(message);
                        }
                    }

                    @Override
                    protected void onBusinessError(int code, String message, String url, boolean displayTip, boolean displayAlert) {
                        if (callback != null) {
                            callback.onFailure(message);
                        }
                    }
                });
    }
}
