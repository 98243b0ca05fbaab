package com.brivelin.sixfoot.lib.showutil.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The media preview pager (and the base of the collection pager).
 */
public class ViewPagers extends ViewPager {

    public ViewPagers(Context context) {
        super(context);
    }

    public ViewPagers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
