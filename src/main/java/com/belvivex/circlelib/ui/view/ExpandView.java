/*
 * Floating expandable menu: a toggle image and up to three item images share one bottom-aligned
 * spot, and tapping the toggle slides the items up into a column or back down. setNormalView must
 * run before setDefaultView, since it creates the shared params sized from the first item's
 * bitmap, and adding the toggle last draws it above the items. isShowing tracks the open state,
 * and isAnimating makes the toggle ignore taps until the running animation ends. Taps report to
 * OnTabClickListener: 1 to 3 for items, 0 when the toggle closes the menu.
 */
package com.belvivex.circlelib.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ExpandView extends RelativeLayout {
    /**
     * Toggle images for the open and closed states; 0 keeps the current image.
     */
    private int mExpandRes;
    private int mNotExpandRes;

    private ImageView defaultView; //默认展开的图片
    private ImageView firstView;
    private ImageView secondView;
    private ImageView thirdView;
    /**
     * One LayoutParams object shared by every child, so all images take the first item's size and
     * sit at the bottom of this layout.
     */
    private LayoutParams params;
    private int mWidth;
    private int mHeight;

    private boolean isShowing = false;
    private boolean isAnimating = false;
    private Context mContext;
    private OnTabClickListener onTabClickListener;

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    /**
     * The first call decodes firstViewRes only to read its pixel size, so firstViewRes should be a
     * bitmap resource; later calls reuse that size. Passing 0 for a slot skips that item.
     */
    public void setNormalView(int firstViewRes, int secondViewRes, int thirdViewRes) {
        if (params == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), firstViewRes);
            mWidth = bmp.getWidth();
            mHeight = bmp.getHeight();
            params = new LayoutParams(mWidth, mHeight);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (firstViewRes != 0) {
            firstView = new ImageView(mContext);
            firstView.setImageResource(firstViewRes);
            // Item taps report their index but do not collapse the menu; the listener is read at
            // tap time.
            firstView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(1);
                    }
                }
            });
            addView(firstView, params);
        }
        if (secondViewRes != 0) {
            secondView = new ImageView(mContext);
            secondView.setImageResource(secondViewRes);
            secondView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(2);
                    }
                }
            });
            addView(secondView, params);
        }
        if (thirdViewRes != 0) {
            thirdView = new ImageView(mContext);
            thirdView.setImageResource(thirdViewRes);
            thirdView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(3);
                    }
                }
            });
            addView(thirdView, params);
        }
        // Items stay hidden until showMenu makes them visible.
        isShowNormaView(GONE);
    }

    /**
     * Tapping the toggle while closed swaps in showResId and expands; while open it swaps back to
     * normalResId, collapses and reports tab 0. Opening reports nothing.
     */
    public void setDefaultView(int normalResId, int showResId) {
        mNotExpandRes = normalResId;
        mExpandRes = showResId;
        defaultView = new ImageView(mContext);
        defaultView.setImageResource(mNotExpandRes);
        defaultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during either animation are dropped, so isShowing cannot flip
                // mid-animation.
                if (isAnimating) {
                    return;
                }
                if (!isShowing) {
                    isShowing = true;
                    if (mExpandRes != 0) {
                        defaultView.setImageResource(mExpandRes);
                    }
                    showMenu();
                } else {
                    isShowing = false;
                    if (mNotExpandRes != 0) {
                        defaultView.setImageResource(mNotExpandRes);
                    }
                    hideMenu();
                    if (ExpandView.this.onTabClickListener != null) {
                        ExpandView.this.onTabClickListener.onTabClick(0);
                    }
                }

            }
        });
        addView(defaultView, params);
    }

    /**
     * isVisited takes a View visibility constant such as VISIBLE or GONE; absent items are
     * skipped.
     */
    private void isShowNormaView(int isVisited) {
        if (firstView != null) {
            firstView.setVisibility(isVisited);
        }
        if (secondView != null) {
            secondView.setVisibility(isVisited);
        }
        if (thirdView != null) {
            thirdView.setVisibility(isVisited);
        }
    }

    /**
     * 展开菜单
     */
    protected void showMenu() {
        // With mHeight 120 px the items end at -120, -240 and -360, one image height apart with
        // the first lowest; OvershootInterpolator lets them pass that point briefly before
        // settling.
        isAnimating = true;
        isShowNormaView(VISIBLE);
        ObjectAnimator translationY1 = ObjectAnimator.ofFloat(thirdView, "translationY",
                new float[] { 0.0F, -mHeight*3 });
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(secondView, "translationY",
                new float[] { 0.0F, -mHeight *2});
        ObjectAnimator translationY3 = ObjectAnimator.ofFloat(firstView, "translationY",
                new float[] { 0.0F, -mHeight});

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new OvershootInterpolator());
        set.playTogether(translationY1,translationY2,translationY3);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag here re-enables the toggle once the items have settled.
                isAnimating = false;
            }

        });
        set.start();
    }

    /**
     * 收起菜单
     */
    protected void hideMenu() {
        isAnimating = true;

        // Each item starts from its current translation, so the collapse is smooth wherever the
        // items are.
        ObjectAnimator translationY1 = ObjectAnimator.ofFloat(firstView, "translationY",
                new float[] {firstView == null ? 0f : firstView.getTranslationY(), 0f });
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(secondView, "translationY",
                new float[] { secondView == null ? 0.0F : secondView.getTranslationY(), 0.0F });
        ObjectAnimator translationY3 = ObjectAnimator.ofFloat(thirdView, "translationY",
                new float[] { thirdView == null ? 0.0F : thirdView.getTranslationY(), 0.0F });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(translationY1, translationY2, translationY3);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Items are hidden only once they are back at 0, so they stay visible while
                // sliding down.
                isShowNormaView(GONE);
                isAnimating = false;
            }
        });
        set.start();
    }

    public interface OnTabClickListener
    {
        /**
         * 1第一 2第二 3第三 0默认
         */
        void onTabClick(int tabIndex);
    }

}
