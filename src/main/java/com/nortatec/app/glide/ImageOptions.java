/*
 * Glide extension whose annotated static method becomes a chainable option on the generated
 * ImageLoader2 requests; it sets one colour resource as both the placeholder and the error image.
 */
package com.nortatec.app.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.BaseRequestOptions;
import com.nortatec.app.commonapp.R;

/**
 * ImageLoader2 请求的扩展选项
 */
@GlideExtension
public final class ImageOptions {

    private ImageOptions() {
    }

    /**
     * 默认选项: 加载中和加载失败时显示灰色底
     */
    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> applyDefaultOptions(@NonNull BaseRequestOptions<?> options) {
        return options.placeholder(R.color.background_gray).error(R.color.background_gray);
    }
}
