// Stands in for the ShanYan (Chuanglan) one-key-login SDK, which no registry serves. The values
// are kept but no authorisation page is ever shown (see OneKeyLoginManager).
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Look of the one-key authorisation page, made by its Builder.
 */
public class ShanYanUIConfig {

    private final Builder builder;

    private ShanYanUIConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * Collects the page settings.
     */
    public static class Builder {
        private String navText;
        private Drawable navReturnImg;
        private boolean authNavTransparent;
        private Drawable logoImg;
        private int logoWidth;
        private int logoHeight;
        private int logoOffsetY;
        private boolean logoHidden;
        private int numberColor;
        private int numFieldOffsetY;
        private int numberSize;
        private int sloganTextColor;
        private int sloganOffsetY;
        private int sloganOffsetX;
        private int sloganTextSize;
        private String logBtnText;
        private int logBtnTextColor;
        private Drawable logBtnImg;
        private int logBtnOffsetY;
        private int logBtnTextSize;
        private int logBtnHeight;
        private int logBtnWidth;
        private int privacyOffsetBottomY;
        private Drawable uncheckedImg;
        private Drawable checkedImg;
        private boolean privacyState;
        private int privacyTextSize;
        private boolean privacyOffsetGravityLeft;
        private boolean checkBoxHidden;
        private String privacyOneName;
        private String privacyOneUrl;
        private int privacyBaseColor;
        private int privacyColor;
        private String[] privacyText;
        private final List<View> customViews = new ArrayList<>();

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable navReturnImg) {
            this.navReturnImg = navReturnImg;
            return this;
        }

        public Builder setAuthNavTransparent(boolean authNavTransparent) {
            this.authNavTransparent = authNavTransparent;
            return this;
        }

        public Builder setLogoImgPath(Drawable logoImg) {
            this.logoImg = logoImg;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            this.logoWidth = logoWidth;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            this.logoHeight = logoHeight;
            return this;
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            this.logoOffsetY = logoOffsetY;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            this.logoHidden = logoHidden;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            this.numberColor = numberColor;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            this.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            this.numberSize = numberSize;
            return this;
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            this.sloganTextColor = sloganTextColor;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            this.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setSloganOffsetX(int sloganOffsetX) {
            this.sloganOffsetX = sloganOffsetX;
            return this;
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            this.sloganTextSize = sloganTextSize;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            this.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            this.logBtnTextColor = logBtnTextColor;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable logBtnImg) {
            this.logBtnImg = logBtnImg;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            this.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setLogBtnTextSize(int logBtnTextSize) {
            this.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            this.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            this.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) {
            this.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable uncheckedImg) {
            this.uncheckedImg = uncheckedImg;
            return this;
        }

        public Builder setCheckedImgPath(Drawable checkedImg) {
            this.checkedImg = checkedImg;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            this.privacyState = privacyState;
            return this;
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            this.privacyTextSize = privacyTextSize;
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean privacyOffsetGravityLeft) {
            this.privacyOffsetGravityLeft = privacyOffsetGravityLeft;
            return this;
        }

        public Builder setCheckBoxHidden(boolean checkBoxHidden) {
            this.checkBoxHidden = checkBoxHidden;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOneName = name;
            privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            privacyBaseColor = baseColor;
            privacyColor = color;
            return this;
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4) {
            privacyText = new String[]{text1, text2, text3, text4};
            return this;
        }

        /**
         * Adds a view to the page; isFinish closes the page on its click, listener hears the click.
         */
        public Builder addCustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface listener) {
            // Only the view is kept here; isFinish, type and listener are dropped, so in this stub
            // a click on the view never closes a page or reaches the listener. The ShanYan SDK
            // instead calls the listener when the view is clicked and closes the authorisation
            // page when isFinish is true.
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
