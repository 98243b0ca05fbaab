package com.brivelin.sixfoot.lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The icon font of the icon text views, read once from assets/fonts/iconfont.ttf; where the app
 * ships no such font the default typeface stands in.
 */
public class FontUtils {

    private static final String ICON_FONT = "fonts/iconfont.ttf";
    private static Typeface iconFont;

    private FontUtils() {
    }

    public static synchronized Typeface getFont(Context context) {
        if (iconFont == null) {
            try {
                iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT);
            } catch (RuntimeException e) {
                iconFont = Typeface.DEFAULT;
            }
        }
        return iconFont;
    }

    public static void setIconFont(TextView textView) {
        textView.setTypeface(getFont(textView.getContext()));
    }
}
