/*
 * Places an AutoScrollViewPager and a CircleIndicator over a three-page adapter in a real
 * activity. The test then advances the paused main looper's clock one interval at a time to watch
 * the pages turn, wrap, hold under a touch and stop. A second test checks that
 * CustomTouchScrollViewPager accepts a page that exists only after its adapter's count has grown
 * and been notified.
 */
package com.brivelin.sixfoot.lib.showutil.bandle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.image.selector.views.CustomTouchScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The home feed's banner (HomePageAdapter's header): it turns a page every interval, comes back to
 * the first page after the last, stands still while a finger is on it, and the dots under it follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AutoScrollViewPagerTest {

    /**
     * The count is mutable so that a test can grow the adapter after it is set; each page's view
     * serves as its own key object.
     */
    private static class Banners extends PagerAdapter {
        int count = 3;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText("banner " + position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Runs every main-looper message that falls due within the given time, which is how the
     * pager's timed page turns fire without a real wait.
     */
    private static void waitMs(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void turnsPagesWrapsAndPausesUnderAFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        CircleIndicator dots = new CircleIndicator(activity);
        // A fixed 600 by 300 size gives the pager a width to scroll and makes the point 300,150
        // fall inside it for the touch below.
        root.addView(pager, new FrameLayout.LayoutParams(600, 300));
        root.addView(dots);
        activity.setContentView(root);
        pager.setAdapter(new Banners());
        dots.setViewPager(pager);
        pager.setStopScrollWhenTouch(true);
        pager.startAutoScroll();

        assertEquals(0, pager.getCurrentItem());
        waitMs(AutoScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        // The indicator shows the current page at full alpha and every other page at 0.4.
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0f);
        assertEquals(0.4f, dots.getChildAt(0).getAlpha(), 0f);
        waitMs(AutoScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(2, pager.getCurrentItem());
        // From page 2, the last of three, the next turn goes back to page 0.
        waitMs(AutoScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(0, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // A DOWN with no UP leaves a finger on the pager, so three intervals pass without a turn.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 150, 0));
        waitMs(3 * AutoScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(0, pager.getCurrentItem());
        // After the UP, one interval is enough for the next turn.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 300, 150, 0));
        waitMs(AutoScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(1, pager.getCurrentItem());

        pager.stopAutoScroll();
        waitMs(3 * AutoScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(1, pager.getCurrentItem());
    }

    /** The record and trip screens' pager shows a page the app adds to its own adapter and notifies. */
    @Test
    public void touchScrollPagerFollowsItsAdaptersNotice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTouchScrollViewPager pager = new CustomTouchScrollViewPager(activity);
        activity.setContentView(pager, new ViewGroup.LayoutParams(600, 300));
        Banners banners = new Banners();
        pager.setAdapter(banners);
        // Lets the pager's first posted work run before the adapter changes.
        waitMs(10);
        banners.count = 4;
        banners.notifyDataSetChanged();
        // ViewPager clamps a requested item to the adapter's count minus one, so page 3 can be
        // reached only once the notice has raised the count to 4.
        pager.setCurrentItem(3, false);
        assertEquals(3, pager.getCurrentItem());
    }
}
