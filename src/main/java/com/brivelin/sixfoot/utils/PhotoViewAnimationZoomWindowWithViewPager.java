/*
 * Shows an image full-screen in a focusable popup by animating an ImageView from the tapped view's
 * on-screen content area to full screen size, while a dark backdrop fades in. showZoomWindow
 * records the start position and padded size, shows the popup, and posts startZoomAnimation, which
 * starts the position, size and alpha animators for 400 ms each. animateZoomOut plays them in
 * reverse, and the width animator dismisses the popup when it ends. The static targetY holds the
 * latest start y between showing and zooming out, so overlapping calls share it.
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

public class PhotoViewAnimationZoomWindowWithViewPager {

    private static final int animationDuration = 400;//缩放的时间
    private static int targetY;//隐藏的目标高度

    public static void showZoomWindow(final Context context, final View clickArea, Uri imageUri, float aspectRatio) {
        // 获取屏幕的宽高
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // screenHeight and totalHeight read the same heightPixels, so statusHeight is always 0
        // (for example 1200 - 1200) and the image's final y is the popup's top.
        int totalHeight = context.getResources().getDisplayMetrics().heightPixels;

        int statusHeight = totalHeight / 2 - screenHeight / 2;//状态栏的高度缩放结束后的y坐标 = 屏幕高度 的一半 - 总高度的一半

        @SuppressLint("InflateParams") final View rootView = View.inflate(context, R.layout.popup_window_show_image, null);
        final View background = rootView.findViewById(R.id.view_bg);
        final ImageView imageShow = (ImageView) rootView.findViewById(R.id.drawee_view);
        imageShow.setImageURI(imageUri);

        // Set the initial size of the image
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clickArea.getLayoutParams().width, clickArea.getLayoutParams().height);
        imageShow.setLayoutParams(layoutParams);

        // Set the initial position of the animation
        int[] location = new int[2];
        clickArea.getLocationOnScreen(location);
        // The padding is added so the zoom starts at the content corner, not the view border.
        int animStartX = location[0] + clickArea.getPaddingLeft();
        targetY = location[1] + clickArea.getPaddingTop();

        final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // With no window animation, the popup appears at once and only the animators move the
        // image.
        popupWindow.setAnimationStyle(0); // Set no default animation
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

        // The padded content size is where the width and height animators start when zooming in
        // and where they end when zooming out.
        int endWidth = clickArea.getWidth() - clickArea.getPaddingLeft() - clickArea.getPaddingRight();
        int endHeight = clickArea.getHeight() - clickArea.getPaddingTop() - clickArea.getPaddingBottom();

        // Posting delays the start until after showAtLocation has returned, so
        // rootView.getHeight() is read later, not at once.
        clickArea.post(() -> startZoomAnimation(rootView, totalHeight, context, imageShow, animStartX, statusHeight, background, endWidth, screenWidth, popupWindow, endHeight, screenHeight));
    }

    private static void startZoomAnimation(View rootView, int totalHeight, Context context, ImageView imageShow, int animStartX, int statusHeight, View background, int endWidth, int screenWidth, PopupWindow popupWindow, int endHeight, int screenHeight) {
        // When the popup is shorter than the display it sits below the status bar, so the bar
        // height is subtracted to turn the screen y into popup y; for example 480 - 63 = 417.
        if (rootView.getHeight() < totalHeight) {// 状态栏上移了，需要处理目标y轴的坐标 - 状态栏的高度
            targetY = targetY - getStatusBarHeight(context);
        }

        // Animate image position
        ObjectAnimator.ofFloat(imageShow, "x", animStartX, 0f).setDuration(animationDuration).start();
        ObjectAnimator yAnimation = ObjectAnimator.ofFloat(imageShow, "y", targetY, statusHeight).setDuration(animationDuration);
        yAnimation.start();

        imageShow.setVisibility(View.VISIBLE);
        // Near-opaque black is set at once, and the alpha animator fades it in from 0 over the
        // same 400 ms.
        background.setBackgroundColor(Color.parseColor("#EE000000"));

        // false means the popup stays open when the width animator finishes.
        animateWidth(imageShow, endWidth, screenWidth, popupWindow, false);
        animateHeight(imageShow, endHeight, screenHeight);

        ObjectAnimator.ofFloat(background, "alpha", 0f, 1f).setDuration(animationDuration).start();
    }

    /**
     * Uses the targetY saved by the latest show; passing true makes the width animator dismiss the
     * popup when it ends.
     */
    private static void animateZoomOut(ImageView imageShow, int endWidth, int screenWidth, PopupWindow popupWindow, int endHeight, int screenHeight, int animStartX, int statusHeight, View background) {
        animateWidth(imageShow, endWidth, screenWidth, popupWindow, true);
        animateHeight(imageShow, endHeight, screenHeight);

        ObjectAnimator.ofFloat(imageShow, "x", 0f, animStartX).setDuration(animationDuration).start();
        ObjectAnimator yAnimation = ObjectAnimator.ofFloat(imageShow, "y", statusHeight, targetY).setDuration(animationDuration);
        yAnimation.start();

        ObjectAnimator.ofFloat(background, "alpha", 1f, 0f).setDuration(animationDuration).start();
    }

    public static void showZoomWindow(final Context context, final View clickArea, Uri imageUri) {
        showZoomWindow(context, clickArea, imageUri, 1f);
    }

    /**
     * Looks up the platform status bar dimen by name and returns 0 if no resource id is found.
     */
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private static void animateWidth(final ImageView imageView, int fromWidth, int toWidth, final PopupWindow popupWindow, final boolean hasAlphaAnim) {
        ValueAnimator widthAnimator = ValueAnimator.ofInt(fromWidth, toWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated int becomes the view's layout width, and setting the params again
                // requests a relayout at that size.
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = animatedValue;
                imageView.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup is dismissed only when the flag is true, so zooming in never closes
                // it.
                if (hasAlphaAnim && popupWindow != null) {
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
        widthAnimator.setDuration(animationDuration);
        widthAnimator.start();
    }

    /**
     * Changes the height the same way as animateWidth changes the width, but it has no end
     * listener, so it never dismisses anything.
     */
    private static void animateHeight(View view, int fromHeight, int toHeight) {
        ValueAnimator heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.setDuration(animationDuration);
        heightAnimator.start();
    }




}
