/*
 * Order detail screen that reuses PayModeSelectActivity, supplying its own fragment tag and the
 * web page path "/orders/show".
 */
package com.nortatec.app.person.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 订单详情
 */
@Route(path = "/person/Order/Detail")
public class OrderDetailActivity extends PayModeSelectActivity {

    @Override
    public String getFragmentTag() {
        return OrderDetailActivity.class.getSimpleName();
    }

    @Override
    public String getPayUrl() {
        return "/orders/show";
    }
}
