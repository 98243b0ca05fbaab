/*
 * Wraps the supplied PagerAdapter in a LoopPagerAdapter and converts between caller-facing real
 * positions and the wrapper's inner positions in getCurrentItem and setCurrentItem. An internal
 * page-change listener is registered with the super class at construction, while a caller's
 * listener is only stored. Swiping can be switched off at run time.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager extends ViewPager {
    private final boolean loopEnabled = false;
    LoopPagerAdapter loopAdapter;
    private boolean wrapAround = false, swipeEnabled = true;
    ViewPager.OnPageChangeListener userPageChangeListener;
    private ViewPager.OnPageChangeListener internalPageChangeListener = new InternalPageChangeListener(this);

    public LoopViewPager(Context context) {
        super(context);
        registerInternalListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public int wrapPosition(int position, int size){
        // Shifts back by one and wraps the result into range: position 0 with size 5 gives 4, and
        // position 3 gives 2.
        return ((position - 1) < 0) ? (position - 1) + size : (position - 1) % size;
    }

    /**
     * Sets whether the pager wraps around at its ends and passes the flag on to the loop adapter.
     */
    public void setWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
        if (loopAdapter != null) {
            loopAdapter.setWrapAround(wrapAround);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The wrapper receives the current wrap flag before super.setAdapter, and then the pager
        // jumps to real item 0 without animation.
        this.loopAdapter = new LoopPagerAdapter(adapter);
        this.loopAdapter.setWrapAround(this.wrapAround);
        super.setAdapter(loopAdapter);
        this.setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Before any setAdapter call, this returns null.
        return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Skips the call when the pager is already on that real item, and otherwise scrolls
        // smoothly.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        userPageChangeListener = listener;
    }

    private void registerInternalListener() {
        // Calls super directly because this class's override would only store the listener.
        super.setOnPageChangeListener(internalPageChangeListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While swipe is off, this returns false without calling super, so the pager ignores
        // touches.
        return this.swipeEnabled && super.onTouchEvent(ev);
    }
}
