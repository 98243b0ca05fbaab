/*
 * Turns an HTML string into styled text, resolving each img source to a bundled mipmap drawable
 * named from the file name.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.brivelin.sixfoot.R;

import java.util.regex.Pattern;

/**
 * <h3>Describe 描述</h3>
 * Html转码
 */
public class HtmlUtils {
    private HtmlUtils() {
    }

    /**
     * 替换content中的静态链接为实际图片
     *
     */
    public static CharSequence fromHtml(String source, Context context) {
        // Empty or null input returns an empty string without parsing.
        if (TextUtils.isEmpty(source)) return "";
        return Html.fromHtml(source, new HtmlImageGetter(context), null);
    }

    private static class HtmlImageGetter implements Html.ImageGetter {
        Context context;

        public HtmlImageGetter(Context context) {
            this.context = context;
        }

        /**
         * 去掉路径和 .gif 后缀，按 "lv_" 前缀查找 mipmap 资源，找不到时使用默认图片
         */
        @Override
        public Drawable getDrawable(String source) {
            // The lazy pattern strips every run ending in a slash, leaving the last path segment:
            // "face/sport/jump.gif" becomes "jump.gif", then "jump", then "lv_jump".
            String name = "lv_" + Pattern.compile(".+?/", Pattern.DOTALL)
                    .matcher(source)
                    .replaceAll("")
                    .replace(".gif", "");
            // getIdentifier returns 0 when no such mipmap exists; getDrawable(0) then throws
            // NotFoundException, which lands on the lv_run fallback below.
            int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            Drawable drawable;
            try {
                drawable = context.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                drawable = null;
            }
            if (drawable == null) {
                drawable = context.getResources().getDrawable(R.mipmap.lv_run);
            }
            // Html needs bounds on the drawable; the intrinsic size draws it unscaled.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }

}
