package com.brivelin.sixfoot.showutil.TagCloudLayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class SixFootViewUtils {
    /**
     * 创建带圆角和描边的纯色背景
     */
    public static GradientDrawable createShapeDrawable(int color, int width, int strokeColor, float r){
        // setColor sets a solid fill because no gradient colors are passed, so the TOP_BOTTOM
        // orientation is never used.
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

        // Fewer than two IDs leaves the result null. Only IDs[0] (unchecked) and IDs[1] (checked)
        // are read.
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
        // The 0.5 rounds to the nearest pixel. For example, 3 dip at density 1.5 is 4.5 and
        // becomes 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * px 转 dip
     */
    public static int pxToDip(Context context, float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse conversion rounds the same way. For example, 5 px at density 1.5 is 3.33 and
        // becomes 3.
        return (int) (pxValue / scale + 0.5f);
    }

}
