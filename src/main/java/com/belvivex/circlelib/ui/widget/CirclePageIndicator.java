/*
 * Builds one equal-width tab per pager page from the adapter's titles and keeps the highlighted
 * tab in step with the pager, in both directions. setViewPager must come after the pager has its
 * adapter, as that is when the tabs are built; call notifyDataSetChanged again when pages or
 * titles change. Each setViewPager call adds one more page listener to the pager.
 */
package com.belvivex.circlelib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip of a ViewPager: one tab per page title of the pager's adapter; tapping a tab shows its
 * page, and the tab of the shown page is highlighted.
 */
public class CirclePageIndicator extends LinearLayout {

    private ViewPager mViewPager;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch; with no pager or adapter the strip stays empty.
        removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // Each tab captures its own position, so a tap selects exactly that page.
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            // Width 0 with weight 1 shares the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // No page-change event fires for the page already shown, so the current tab is highlighted
        // here.
        select(mViewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // A position outside the tab range leaves every tab unselected and grey.
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }
}
