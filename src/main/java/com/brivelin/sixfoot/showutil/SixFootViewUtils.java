package com.brivelin.sixfoot.showutil;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class SixFootViewUtils {
    /**
     * 创建带圆角和描边的纯色背景
     */
    public static GradientDrawable createShapeDrawable(int color, int width, int strokeColor, float r){
        // No gradient colors are passed, so the orientation has no effect; setColor gives one
        // solid fill.
        GradientDrawable bookmark=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,null);
        bookmark.setColor(color);
        bookmark.setCornerRadius(r);
        bookmark.setStroke(width, strokeColor);
        return bookmark;
    }

    /**
     * 获取按选中状态切换的背景，IDs 少于两个时返回 null
     */
    public static StateListDrawable createStateDrawable(Context context, int[] IDs) {
        StateListDrawable drawable = null;

        // With fewer than two IDs nothing is built and null is returned. IDs beyond the first two
        // are ignored.
        if (IDs.length >= 2) {
            drawable = new StateListDrawable();
            int unpressed = IDs[0];
            int pressed = IDs[1];

            drawable.addState(new int[]{-android.R.attr.state_checked}, context.getResources().getDrawable(unpressed));
            drawable.addState(new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(pressed));
        }
        return drawable;
    }

    /**
     * dip 转 px
     */
    public static int dipToPx(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. For example, 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5, where plain truncation gives 4.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * px 转 dip
     */
    public static int pxToDip(Context context, float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way. For example, 5 px at density 1.5 gives 3.33 + 0.5, which becomes 3.
        return (int) (pxValue / scale + 0.5f);
    }

}
