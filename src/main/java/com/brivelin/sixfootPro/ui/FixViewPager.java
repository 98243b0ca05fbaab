package com.brivelin.sixfootPro.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.image.selector.views.CustomTouchScrollViewPager;

/**
 * The pager of the record and trip screens: CustomTouchScrollViewPager (swipe paging that can be
 * switched off with setCanTouchScroll) under the name their layouts use.
 */
public class FixViewPager extends CustomTouchScrollViewPager {

    public FixViewPager(Context context) {
        super(context);
    }

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
