/*
 * Builds the ShanYan one-tap login page config on each call. It first creates a centered "other
 * login method" TextView pushed down by a top margin. It then loads five drawables from app
 * resources and chains builder settings for the navigation bar, logo, number, slogan, login
 * button, privacy row and checkbox. The custom view is attached last, and the finished
 * ShanYanUIConfig is returned.
 */
package com.nortatec.app.main.shanyan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils;
import com.nortatec.app.commonapp.http.ApiEndpoints;
import com.nortatec.app.main.R;

public class ShanyanAuthConfig {

    public static ShanYanUIConfig buildLoginConfig(Context context) {

        // 自定义“其他方式登录”控件
        TextView myView = new TextView(context);
        // Both this label and the privacy strings below are literal Chinese text, not string
        // resources, so they are not localized.
        String btItem = "其他方式登录";
        myView.setText(btItem);
        // This text color is the same value as the second color passed to
        // .setAppPrivacyColor(0xFF4E4E4E, 0xFF285E3D) further down.
        myView.setTextColor(0xFF285E3D);
        // Using COMPLEX_UNIT_SP makes the label scale with the user's font size setting, matching
        // the 18 given to the login button text below.
        myView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        myView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 300 is converted from dp to pixels before use, because setMargins takes pixel
        // values.
        int topY = AbScreenUtils.dp2px(context, 300);
        relativeParams.setMargins(0, topY, 0, 0);
        // CENTER_HORIZONTAL only works because the width is WRAP_CONTENT. A MATCH_PARENT width
        // would fill the row and leave nothing to center.
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myView.setLayoutParams(relativeParams);

        // The close icon is passed as the navigation return image. The last two drawables become
        // the privacy checkbox's unchecked and checked images.
        Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.login_shanyan_close);
        Drawable logoDrawable = context.getResources().getDrawable(R.drawable.shanyan_logo);
        Drawable btDrawable = context.getResources().getDrawable(R.drawable.login_shanyan_bg_22);
        Drawable checkBoxUnmarkDrawable = context.getResources().getDrawable(R.drawable.login_shanyan_unchecked);
        Drawable checkBoxMarkDrawable = context.getResources().getDrawable(R.drawable.login_shanyan_check);

        // The Y offsets rise in the order logo 50, number 160, slogan 200 and button 240, which
        // stacks those elements down the page. The logo is 80 tall, so it ends at 130, before the
        // number field. The privacy row is placed from the bottom edge instead, 40 up.
        return new ShanYanUIConfig.Builder()
                .setNavText("")
                .setNavReturnImgPath(backgroundDrawable)
                .setAuthNavTransparent(true)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoOffsetY(50)
                .setLogoHidden(false)
                .setNumberColor(0xff000000)
                .setNumFieldOffsetY(160)
                .setNumberSize(20)
                .setSloganTextColor(0xFF8B8B8B)
                .setSloganOffsetY(200 )
                .setSloganOffsetX(15)
                .setSloganTextSize(12)
                .setLogBtnText("本机号码一键登录") // 登录按钮文本内容
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath(btDrawable)
                .setLogBtnOffsetY(240)
                .setLogBtnTextSize(18)
                .setLogBtnHeight(43)
                .setLogBtnWidth(240)

                // 设置隐私政策内容(文本, 跳转的url)
                .setAppPrivacyOne("示例商城隐私说明"
                        , ApiEndpoints.PRIVACY_URL
                )
                .setAppPrivacyColor(0xFF4E4E4E, 0xFF285E3D)
                .setPrivacyOffsetBottomY(40)

                .setUncheckedImgPath(checkBoxUnmarkDrawable)
                .setCheckedImgPath(checkBoxMarkDrawable)
                .setPrivacyState(false)
                .setPrivacyTextSize(11)
                .setPrivacyOffsetGravityLeft(true)
                .setCheckBoxHidden(false)

                // 设置隐私栏的文本内容
                .setPrivacyText("同意",
                        "和",
                        "",
                        "并授权示例商城获取本机号码")
                // 添加自定义控件
                .addCustomView(myView, true, false, null)
                .build();
    }
}
