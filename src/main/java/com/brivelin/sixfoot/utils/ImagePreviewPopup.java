/*
 * Opens a full-screen popup in which an image grows from a source view's on-screen box to fill the
 * display. The public entry reads that box, shows the popup and posts animateShowPopup, which
 * starts parallel 400 ms animators for x, y, width, height and background alpha; the hide path
 * runs the same set backwards. The start y lives in the static targetTop, shared by both paths, so
 * it holds the values of the latest preview only.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

/**
 * <h3>Describe 描述</h3>
 * 图片预览
 */
public class ImagePreviewPopup {
    /**
     * 显示大图
     *
     * @param context      上下文
     * @param relativeView 和此view同样的大小和位置展示，展示完成，放大图片，并居中
     */
    public static void showImagePopupScaled(Context context, View relativeView, Uri imageUri, float displayRatio) {
        // The target box is the whole display; since target and screen heights are equal,
        // backgroundOffsetY comes out 0 and the image ends at the top-left corner.
        final int targetWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int targetHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int backgroundOffsetY = screenHeight / 2 - targetHeight / 2;
        View viewPopup = View.inflate(context, R.layout.popup_window_show_image, null);
        final View viewBackground = viewPopup.findViewById(R.id.view_bg);
        final ImageView imageView = viewPopup.findViewById(R.id.drawee_view);
        imageView.setImageURI(imageUri);
        // The image begins with the source view's declared layout size, covering the same box.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(relativeView.getLayoutParams().width, relativeView.getLayoutParams().height));
        final int[] location = new int[2];
        relativeView.getLocationOnScreen(location);
        // Start corner is the source view's screen location plus its left and top padding.
        final int addX = location[0] + relativeView.getPaddingLeft();
        targetTop = location[1] + relativeView.getPaddingTop();
        final PopupWindow popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAtLocation(viewPopup, Gravity.NO_GRAVITY, 0, 0);
        // Content size: a 300×200 view with 10 px padding on each side starts the image at
        // 280×180.
        final int sourceWidth = relativeView.getWidth() - relativeView.getPaddingLeft() - relativeView.getPaddingRight();
        final int sourceHeight = relativeView.getHeight() - relativeView.getPaddingTop() - relativeView.getPaddingBottom();
        // Posted so it runs on a later UI-thread pass after showAtLocation, since animateShowPopup
        // reads the popup's height.
        relativeView.post(() -> animateShowPopup(viewPopup, screenHeight, context, imageView, addX, backgroundOffsetY, viewBackground, sourceWidth, targetWidth, popupWindow, sourceHeight, targetHeight));
    }

    private static final int ANIMATION_DURATION_MS = 400;
    private static int targetTop;

    private static void animateShowPopup(View viewPopup, int screenHeight, Context context, ImageView imageView, int addX, int backgroundOffsetY, View viewBackground, int sourceWidth, int targetWidth, PopupWindow popupWindow, int sourceHeight, int targetHeight) {
        // A popup shorter than the screen does not reach under the status bar, so screen y is
        // moved into popup coordinates: screen y 300 with a 72 px bar starts at 228.
        if (viewPopup.getHeight() < screenHeight) {
            targetTop -= getStatusBarHeight(context);
        }
        //位移到中间，拉伸背景层
        //拉伸宽度
        ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, "x", addX, 0).setDuration(ANIMATION_DURATION_MS);
        animX.start();
        ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, "y", targetTop, backgroundOffsetY).setDuration(ANIMATION_DURATION_MS);
        animY.start();
        imageView.setVisibility(View.VISIBLE);
        viewBackground.setBackgroundColor(Color.parseColor("#EE000000"));
        animateImageSize(imageView, sourceWidth, targetWidth, popupWindow, false);
        animateViewHeight(imageView, sourceHeight, targetHeight);
        ObjectAnimator.ofFloat(viewBackground, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION_MS).start();
    }

    /**
     * Width and height run from the first value to the second, so a shrinking caller passes the
     * full size first; y returns to the targetTop left by the latest show.
     */
    private static void animateHidePopup(ImageView imageView, int sourceWidth, int targetWidth, PopupWindow popupWindow, int sourceHeight, int targetHeight, int addX, int backgroundOffsetY, View viewBackground) {
        animateImageSize(imageView, sourceWidth, targetWidth, popupWindow, true);
        animateViewHeight(imageView, sourceHeight, targetHeight);
        ObjectAnimator.ofFloat(imageView, "x", 0, addX).setDuration(ANIMATION_DURATION_MS).start();
        ObjectAnimator.ofFloat(imageView, "y", backgroundOffsetY, targetTop).setDuration(ANIMATION_DURATION_MS).start();
        ObjectAnimator.ofFloat(viewBackground, "alpha", 1f, 0f).setDuration(ANIMATION_DURATION_MS).start();
    }

    /**
     * 显示大图
     *
     * @param context          上下文
     * @param viewRelative     和此view同样的大小，展示完成，放大图片，并居中
     */
    public static void showImagePopup(Context context, View viewRelative, Uri imageUri) {
        showImagePopupScaled(context, viewRelative, imageUri, 1f);
    }

    /**
     * Platform status_bar_height dimension, or 0 when the id lookup fails.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static void animateImageSize(final ImageView imageView, int sourceWidth, int targetWidth, PopupWindow window, final boolean isHide) {
        ValueAnimator animator = ValueAnimator.ofInt(sourceWidth, targetWidth);
        animator.addUpdateListener(new ImageWidthUpdateListener(imageView));
        // Only the width animator carries the hide flag and the popup window, so end-of-animation
        // handling follows the width animation.
        animator.addListener(new PopupDismissAnimatorListener(isHide, window));
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.start();
    }

    private static void animateViewHeight(View imageView, int sourceHeight, int targetHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(sourceHeight, targetHeight);
        animator.addUpdateListener(new ViewHeightUpdateListener(imageView));
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.start();
    }

}
