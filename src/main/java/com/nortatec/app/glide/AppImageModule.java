package com.nortatec.app.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 应用模块, 生成的图片加载入口名为 ImageLoader2
 */
@GlideModule(glideName = "ImageLoader2")
public final class AppImageModule extends AppGlideModule {
}
