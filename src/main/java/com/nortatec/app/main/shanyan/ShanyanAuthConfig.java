package com.nortatec.app.main.shanyan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.e.c;
import com.nortatec.app.commonapp.http.ApiEndpoints;
import com.nortatec.app.main.R;

public class ShanyanAuthConfig {

    /**
     * Each call builds a new TextView bound to the given context, so a returned config carries a
     * view of that context.
     */
    public static com.chuanglan.shanyan_sdk.d.a_2 buildLoginConfig(Context context) {

        // 自定义“其他方式登录”控件
        TextView myView = new TextView(context);
        String btItem = "其他方式登录";
        myView.setText(btItem);
        // This text color is the same value as the second color passed to .a(0xFF4E4E4E,
        // 0xFF285E3D) further down.
        myView.setTextColor(0xFF285E3D);
        // SP units make the label follow the user's font-size setting.
        myView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        myView.setGravity(Gravity.CENTER);
        // These rules only take effect when the parent is a RelativeLayout. The view is centered
        // horizontally and pushed down by the top margin.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topY = c.a(context, 300);
        relativeParams.setMargins(0, topY, 0, 0);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myView.setLayoutParams(relativeParams);

        // The drawables are loaded fresh from the context's resources on every call.
        Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.login_shanyan_close);
        Drawable logoDrawable = context.getResources().getDrawable(R.drawable.shanyan_logo);
        Drawable btDrawable = context.getResources().getDrawable(R.drawable.login_shanyan_bg_22);
        Drawable checkBoxUnmarkDrawable = context.getResources().getDrawable(R.drawable.login_shanyan_unchecked);
        Drawable checkBoxMarkDrawable = context.getResources().getDrawable(R.drawable.login_shanyan_check);

        return new com.chuanglan.shanyan_sdk.d.a_2.a_3()
                .a("")
                .a(backgroundDrawable)
                .a(true)
                .c(logoDrawable)
                .d(80)
                .j(80)
                .m(50)
                .c(false)
                .o(0xff000000)
                .q(160)
                .s(20)
                .I(0xFF8B8B8B)
                .E(200 )
                .F(15)
                .H(12)
                .b("本机号码一键登录") // 登录按钮文本内容
                .x(0xFFFFFFFF)
                .d(btDrawable)
                .v(240)
                .t(18)
                .z(43)
                .y(240)

                // 设置隐私政策内容(文本, 跳转的url)
                .a("示例商城隐私说明"
                        , ApiEndpoints.PRIVACY_URL
                )
                .a(0xFF4E4E4E, 0xFF285E3D)
                .C(40)

                .e(checkBoxUnmarkDrawable)
                .f(checkBoxMarkDrawable)
                .g(false)
                .A(11)
                .f(true)
                .e(false)

                // 设置隐私栏的文本内容
                .a("同意",
                        "和",
                        "",
                        "并授权示例商城获取本机号码")
                // 添加自定义控件
                .a(myView, true, false, null)
                .a();
    }
}
