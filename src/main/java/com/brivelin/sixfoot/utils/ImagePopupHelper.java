/*
 * Enlarges an image from its place on screen into a full-screen popup. showImagePopup measures the
 * anchor view, shows a transparent full-screen PopupWindow and posts animateOpen. animateOpen
 * slides the image from the anchor toward x 0, grows it to the display's width and height over 400
 * ms and fades in a dark backdrop. animateClose runs the same animators backwards and passes true
 * to the width animator's listener along with the window. The static windowY carries the anchor's
 * top between these calls, so each new popup overwrites what the others read.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivelin.sixfoot.R;

public class ImagePopupHelper {

    /**
     * Anchor top in screen coordinates. It is set in showImagePopup and reduced by the status bar
     * height in animateOpen, and animateClose uses it as the y the image returns to.
     */
    private static int windowY;
    private static final int ANIMATION_DURATION = 400;


    public static void showImagePopup(final Context context, final View anchor,
                                      final Uri imageUri, float maxHeight) {
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        int displayHeightBefore  = context.getResources().getDisplayMetrics().heightPixels;
        int maxHeightBefore = context.getResources().getDisplayMetrics().heightPixels;
        int displayHeight=maxHeightBefore/2-displayHeightBefore /2;

        View popupView = View.inflate(context, R.layout.popup_window_show_image,null);

        final View imageBg = popupView.findViewById(R.id.view_bg);
        final ImageView imageView = (ImageView) popupView.findViewById(R.id.drawee_view);
        imageView.setImageURI(imageUri);
        // Starts the image at the anchor's declared layout width and height, so the first frame
        // matches the thumbnail before the size animators take over.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                anchor.getLayoutParams().width,
                anchor.getLayoutParams().height));


        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // The start x and y point at the anchor's content box: its screen location plus its left
        // and top padding.
        final int anchorLeft = location[0]+anchor.getPaddingLeft();
        final int anchorTop = location[1]+anchor.getPaddingTop();
        windowY=anchorTop;

        final PopupWindow shadeWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        shadeWindow.setAnimationStyle(0);
        shadeWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        shadeWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);


        // The start width and height are the anchor's content size, its measured size less the
        // padding on each side.
        final int deltaWidth   = anchor.getWidth() - anchor.getPaddingLeft() - anchor.getPaddingRight();
        final int deltaHeight  = anchor.getHeight() - anchor.getPaddingTop() - anchor.getPaddingBottom();
        final int targetHeight = displayHeight;
        final int finalDisplayWidth=displayWidth;

        // Posted so animateOpen runs in a later pass of the UI loop, after showAtLocation, when
        // the popup view's height can be compared with the display height.
        anchor.post(new Runnable() {
                        @Override
                        public void run() {
          animateOpen(popupView,maxHeightBefore,context,imageView,
                  anchorLeft,targetHeight,imageBg,deltaWidth,finalDisplayWidth,
                  shadeWindow,deltaHeight,displayHeightBefore);
                    }
                }
        );
    }

    private static void animateOpen(View popupView,int maxHeightBefore,Context context,ImageView imageView,
                                    int anchorLeft,int targetHeight,View imageBg,int startWidth,
                                    int targetWidth,PopupWindow shadeWindow,int startHeight,
                                    int endHeight) {
        int displayHeight=popupView.getHeight();
        // A popup shorter than the display does not cover the status bar, so the screen-based y is
        // moved into the window's space; an anchor top of 500 with a 72 px status bar becomes 428.
        if (displayHeight<maxHeightBefore) {
            windowY=windowY-getStatusBarHeight(context);
        }
        ObjectAnimator.ofFloat(imageView, "x", anchorLeft, 0).setDuration(ANIMATION_DURATION).start();
        ObjectAnimator.ofFloat(imageView, "y", windowY, targetHeight).setDuration(ANIMATION_DURATION).start();

        imageView.setVisibility(View.VISIBLE);
        imageBg.setBackgroundColor(Color.parseColor("#EE000000"));

        // The open path passes false for closePopup, and all five animators share
        // ANIMATION_DURATION so they end together.
        animateImageSize(imageView, startWidth, targetWidth, shadeWindow, false);
        animateHeight(imageView, startHeight, endHeight);

        ObjectAnimator.ofFloat(imageBg, "alpha", 0.0f, 1.0f)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    private static void animateClose(ImageView imageView, int startWidth, int endWidth, PopupWindow shadeWindow,
                                     int startHeight, int endHeight, int anchorLeft, int startY, View imageBg) {
        // Passes true as closePopup with the window to PopupDismissAnimatorListener; the x, y,
        // size and backdrop alpha animations reverse the open ones.
        animateImageSize(imageView, startWidth, endWidth, shadeWindow, true);
        animateHeight(imageView, startHeight, endHeight);
        ObjectAnimator.ofFloat(imageView, "x", 0, anchorLeft).setDuration(ANIMATION_DURATION).start();
        ObjectAnimator.ofFloat(imageView, "y", startY, windowY).setDuration(ANIMATION_DURATION).start();
        ObjectAnimator.ofFloat(imageBg, "alpha", 1.0f, 0.0f)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    private static int getStatusBarHeight(Context ctx) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the system has no such dimension, so the height falls back
        // to 0 and no shift is applied.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static void showImagePopupDefault(final Context context, final View anchor,
                                      final Uri imageUri) {
        showImagePopup(context,anchor,imageUri,1.0f);
    }

    private static void animateImageSize(final ImageView imageView, int start, int end, final PopupWindow window,
                                         boolean closePopup) {
        // Steps an int from start to end on each frame and hands it to ImageWidthUpdater, which
        // writes it into the image's layout width.
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener(new ImageWidthUpdater(imageView));
        va.addListener(new PopupDismissAnimatorListener(closePopup, window));
        va.setDuration(ANIMATION_DURATION);
        va.start();
    }

    private static void animateHeight(final View listViewItem, int start, int end) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        // Height counterpart of animateImageSize with no popup listener, driven through
        // ViewHeightUpdater.
        va.addUpdateListener(new ViewHeightUpdater(listViewItem));
        va.setDuration(ANIMATION_DURATION);
        va.start();
    }

}
