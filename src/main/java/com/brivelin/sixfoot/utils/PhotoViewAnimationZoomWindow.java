/*
 * Shows an image full-screen in a focusable popup by growing an ImageView from the on-screen
 * content rectangle of the tapped view, while a near-black backdrop fades in. showZoomWindow reads
 * the tapped view's position and padded size, shows the popup, then posts startZoomAnimation,
 * which starts the x, y, width, height and alpha animators together, each running 400 ms.
 * animateZoomOut runs the same animators backwards and dismisses the popup when its width animator
 * ends. The static targetY carries the start y from showing to zooming out, so it holds only the
 * most recent call's value. The tapped view must already be laid out, because its width, height
 * and screen location are read directly.
 */
package com.brivelin.sixfoot.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivelin.sixfoot.R;

public class PhotoViewAnimationZoomWindow {

    private static final int animationDuration = 400;//缩放的时间
    /**
     * Written on each showZoomWindow and possibly reduced by the status bar height in
     * startZoomAnimation.
     */
    private static int targetY;//隐藏的目标高度

    public static void showZoomWindow(final Context context, final View clickArea, Uri imageUri, float aspectRatio) {

        // 获取屏幕的宽高
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Both heights come from the same heightPixels, so screenHeightFactor below is always 0
        // (for example 1170 - 1170), and the image ends at y = 0 of the popup.
        int totalHeight = context.getResources().getDisplayMetrics().heightPixels;

        int screenHeightFactor = totalHeight / 2 - screenHeight / 2;//状态栏的高度缩放结束后的y坐标 = 屏幕高度 的一半 - 总高度的一半

        @SuppressLint("InflateParams") final View popView = View.inflate(context, R.layout.popup_window_show_image, null);
        final View view_bg = popView.findViewById(R.id.view_bg);
        final ImageView imageView = (ImageView) popView.findViewById(R.id.drawee_view);
        // 显示的图片的大小就是用户看到的图片的大小。
        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(clickArea.getLayoutParams().width, clickArea.getLayoutParams().height);
        imageView.setLayoutParams(LayoutParams);
        imageView.setImageURI(imageUri);
        // 显示大图的动画来源
        int[] location = new int[2];
        clickArea.getLocationOnScreen(location);

        int screenX = location[0] + clickArea.getPaddingLeft();
        // The padding offsets move the start point from the view's edge to its content area.
        targetY = location[1] + clickArea.getPaddingTop();

        // Focusable, so the popup takes touches and back presses.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Turning off the window animation means only the animators below are seen.
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);

        int vWidth = clickArea.getWidth() - clickArea.getPaddingLeft() - clickArea.getPaddingRight();//图片的宽
        int vHeight = clickArea.getHeight() - clickArea.getPaddingTop() - clickArea.getPaddingBottom();//图片的高

        // Defers the animation to a later main-thread message, so popView.getHeight() is read
        // after showAtLocation rather than during it.
        clickArea.post(() -> startZoomAnimation(popView, totalHeight, context, imageView, screenX, screenHeightFactor, view_bg, vWidth, screenWidth, popupWindow, vHeight, screenHeight));
    }

    private static void startZoomAnimation(View popView, int totalHeight, Context context, ImageView imageView, int screenX, int screenHeightFactor, View view_bg, int vWidth, int screenWidth, PopupWindow popupWindow, int vHeight, int screenHeight) {
        // A popup shorter than the display starts below the status bar, so the screen coordinate
        // is moved into popup space; for example, a screen y of 600 with a 72 px bar becomes 528.
        if (popView.getHeight() < totalHeight) {// 状态栏上移了，需要处理目标y轴的坐标 - 状态栏的高度
            targetY = targetY - getStatusBarHeight(context);
        }
        // 动画过程　的坐标
        ObjectAnimator xAni = ObjectAnimator.ofFloat(imageView, "x", screenX, 0f).setDuration(animationDuration);
        xAni.start();
        ObjectAnimator yAni = ObjectAnimator.ofFloat(imageView, "y", targetY, screenHeightFactor).setDuration(animationDuration);
        yAni.start();

        imageView.setVisibility(View.VISIBLE);
        // The backdrop colour is set once at full value, and the alpha animator below fades it
        // from invisible to visible.
        view_bg.setBackgroundColor(Color.parseColor("#EE000000"));
        // false keeps the popup open when the width animator ends; only zooming out passes true.
        animateWidth(imageView, vWidth, screenWidth, popupWindow, false);
        animateHeight(imageView, vHeight, screenHeight);
        ObjectAnimator.ofFloat(view_bg, "alpha", 0f, 1f).setDuration(animationDuration).start();
    }

    /**
     * Relies on targetY left by the last show, and the popup is dismissed when the width animator
     * ends.
     */
    private static void animateZoomOut(ImageView imageView, int vWidth, int screenWidth, PopupWindow popupWindow, int vHeight, int screenHeight, int screenX, int screenHeightFactor, View view_bg) {
        animateWidth(imageView, vWidth, screenWidth, popupWindow, true);
        animateHeight(imageView, vHeight, screenHeight);

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(imageView, "x", 0f, screenX).setDuration(animationDuration);
        xAnimator.start();
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(imageView, "y", screenHeightFactor, targetY).setDuration(animationDuration);
        yAnimator.start();
        ObjectAnimator.ofFloat(view_bg, "alpha", 1f, 0f).setDuration(animationDuration).start();


    }

    public static void showZoomWindow(final Context context, final View clickArea, Uri imageUri) {
        showZoomWindow(context, clickArea, imageUri, 1f);
    }

    /**
     * Reads the platform's status_bar_height dimen and returns 0 when the resource id is not
     * found.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static void animateWidth(final ImageView imageView, int start, int end, final PopupWindow popupWindow, final boolean needToDismiss) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the width into the view's own LayoutParams and sets them
                // again, which asks for a new layout at that width.
                int currentWidth = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = currentWidth;
                imageView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing on end, not at start, lets the shrink finish before the window goes
                // away.
                if (needToDismiss && popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(animationDuration);
        valueAnimator.start();
    }

    /**
     * Same per-frame layout update as animateWidth but for height, with no end listener; the width
     * animator alone decides when the popup is dismissed.
     */
    private static void animateHeight(View view, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = currentHeight;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(animationDuration);
        valueAnimator.start();
    }
}
