/*
 * Horizontal scroll container that adds no behaviour of its own; each constructor only forwards to
 * HorizontalScrollView, so it serves as a separately named layout type.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ExPagerSlidingTabStrip extends HorizontalScrollView {

    public ExPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public ExPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
