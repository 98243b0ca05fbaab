/*
 * Runs the banner's timed paging on the main-thread handler: scrollRunnable advances one page and
 * re-posts itself, so the loop runs until stopAutoScroll or detaching removes it. Touches pause
 * and resume that loop through isAutoScroll and isStopByTouch. A separate pass in
 * dispatchTouchEvent decides, per the border mode, who gets a swipe at either end.
 */
package com.brivelin.sixfoot.lib.showutil.bandle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The banner pager: while auto-scrolling it moves to the next page every interval and wraps from
 * the last page to the first. With stopScrollWhenTouch a touch pauses it until the finger lifts.
 * The slide border mode says what a swipe past the first or last page does: nothing, wrap around,
 * or hand the gesture to the parent.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between pages, passed to postDelayed.
     */
    public static final int DEFAULT_INTERVAL = 1500;
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private long interval = DEFAULT_INTERVAL;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch stopped a running scroll, so lifting the finger restarts the scroll
     * only in that case and never starts one that was off.
     */
    private boolean isStopByTouch = false;
    private boolean stopScrollWhenTouch = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    /**
     * X of the last ACTION_DOWN; later events compare against it to tell the drag direction at an
     * end page.
     */
    private float downX;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps repeated starts from stacking runnables, which would page faster
        // than the interval.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollRunnable);
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count;
        // With no adapter or a single page there is nowhere to go, but the runnable still re-posts
        // and checks again next interval.
        if (adapter == null || (count = adapter.getCount()) <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Past the end it jumps back without animation. Example: count 3, current 2 gives next 3,
        // so setCurrentItem(0, false); from page 0, next 1 is smooth-scrolled.
        setCurrentItem(next >= count ? 0 : next, next < count);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        if (slideBorderMode != SLIDE_BORDER_MODE_NONE && getAdapter() != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            }
            int count = getAdapter().getCount();
            int current = getCurrentItem();
            // pastFirst means the finger is right of where it went down on page 0, a drag toward a
            // page that does not exist; pastLast is the mirror case on the final page.
            boolean pastFirst = current == 0 && ev.getX() > downX;
            boolean pastLast = current == count - 1 && ev.getX() < downX;
            if (count > 0 && (pastFirst || pastLast)) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    // Lets the parent intercept so it can take the gesture this pager cannot use.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (action == MotionEvent.ACTION_UP && count > 1) {
                    // Cycle mode wraps only when the finger lifts, jumping straight to the far
                    // end.
                    setCurrentItem(pastFirst ? count - 1 : 0, false);
                }
                return super.dispatchTouchEvent(ev);
            }
            // Inside the pages, or mid-gesture not past an end, the parent is told not to
            // intercept so the pager keeps the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves its window; startAutoScroll must be called again to
        // resume.
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}
