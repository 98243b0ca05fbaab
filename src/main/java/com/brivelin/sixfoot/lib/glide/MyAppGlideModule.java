/*
 * Registers the app's Glide module, which triggers generation of the typed request API.
 */
package com.brivelin.sixfoot.lib.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 定义一个 AppGlideModule 就会自动生成GlideApp,用于调用RequestOptions
 * 而GlideModel,用于自定义初始化Glide的属性
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    /**
     * The empty body leaves every GlideBuilder default in place.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

}
