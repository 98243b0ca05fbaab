/*
 * Shows one dot view per adapter page beside a ViewPager and fades all but the selected one.
 * setViewPager moves pageListener from the old pager to the new one, then refreshPosition builds
 * the dots. After that, only page selections reach the dots through select. A change in the
 * adapter's page count shows only after refreshPosition is called again.
 */
package com.brivelin.sixfoot.lib.showutil.bandle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the pager it is attached to; the dot of the current page is
 * drawn opaque, the others faded.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    private final int dotSize;
    private final int dotMargin;

    /**
     * Only selection is tracked; scroll offsets are ignored, so the dots jump rather than slide.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 5dp and 3dp to pixels with rounding, e.g. density 3 gives 15.5 → 15 px dots and
        // 9.5 → 9 px side margins.
        dotSize = (int) (5 * density + 0.5f);
        dotMargin = (int) (3 * density + 0.5f);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaching from the previous pager keeps it from moving these dots after a switch.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        refreshPosition();
    }

    public ViewPager getViewpager() {
        return viewPager;
    }

    /** Rebuilds the dots for the adapter's current page count and marks the current page. */
    public void refreshPosition() {
        // Every call drops and recreates all dots, so it can run after any adapter change; no
        // adapter or zero pages leaves the row empty.
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotMargin;
            lp.rightMargin = dotMargin;
            addView(dot, lp);
        }
        if (count > 0) {
            // Marks the pager's current page right away, since no selection event fires for it.
            select(viewPager.getCurrentItem());
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the dot range leaves every dot faded.
            getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
