/*
 * Converts HTML text to Spanned text for a TextView, turning each img tag into a bundled mipmap
 * drawable. The drawable's name is the source's file name, with its path and ".gif" removed,
 * prefixed with "lv_". lv_run is used when no such drawable exists, and empty or null input gives
 * an empty string.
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
 * 支持 &lt;img src="xxx" /&gt; 标签的显示
 */
@SuppressWarnings("ALL")
public class SixfootHtmlTextCovertUtils {

    private SixfootHtmlTextCovertUtils() {

    }

    /**
     * 将包含标签的 Html 文本转换为 Spanned 样式的文本，用于在 TextView 中进行显示。
     *
     * @param htmlText
     * @param context
     * @return
     */
    public static CharSequence toSpannedText(String htmlText, Context context) {
        if (TextUtils.isEmpty(htmlText)) {
            return "";
        } else {
            return Html.fromHtml(htmlText,
                    new ImageGetter(context),
                    null);
        }
    }


    private static class ImageGetter implements Html.ImageGetter {

        Context context;

        public ImageGetter(Context context) {
            this.context = context;
        }

        @Override
        public Drawable getDrawable(String source) {

            // 去掉路径，只保留文件名，映射为 lv_ 开头的资源名
            Pattern replace = Pattern.compile(".+?/", Pattern.DOTALL);
            // The lazy pattern deletes every run ending in '/', leaving what follows the last
            // slash: "img/face/smile.gif" gives "smile.gif", then "lv_smile".
            String replace1 = replace.matcher(source).replaceAll("");

            String replace2 = "lv_" + replace1.replace(".gif", "");

            // getIdentifier returns 0 when no match exists; getDrawable(0) then throws
            // NotFoundException, and the fallback below catches that case.
            int resId = context.getResources().getIdentifier(replace2, "mipmap", context.getPackageName());

            Drawable drawable = null;
            try {
                drawable = context.getResources().getDrawable(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            if (drawable == null) {
                drawable = context.getResources().getDrawable(R.mipmap.lv_run);
            }

            // Html draws an image span only within its bounds, so they are set to the drawable's
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            return drawable;
        }
    }
}
