/*
 * A ViewPager that claims touches starting near the left or right screen edge or using more than
 * two pointers, and otherwise lets pages swipe only after setSwipeEnabled(true). Exceptions thrown
 * by ViewPager's touch handling are caught and reported as unhandled.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean swipeEnabled = false;
    int screenWidth;
    public CustomViewPager(Context context) {
        super(context);
        screenWidth = context.getResources() .getDisplayMetrics().widthPixels;

    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // screenWidth is set in both constructors.
        screenWidth = context.getResources() .getDisplayMetrics().widthPixels;

    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Edges are the outer 5% of the display width, compared against the event's view-relative
        // x; for a 1080 px display, x ≥ 1026 or x ≤ 54 is intercepted.
        if(event.getX() >= screenWidth * 0.95 || event.getX() <= screenWidth * 0.05) {
            return true;
        } else if(event.getPointerCount() > 2) {
            return true;
        } else if(swipeEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch(Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        // Reached with swiping off: outside the edge and multi-pointer cases the pager leaves the
        // gesture to its children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch(Exception ex) {
            return false;
        }
    }
}
