package com.brivelin.sixfoot.showutil.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An XListView placed inside another scrolling view: it measures all its rows, so the outer view
 * scrolls them.
 */
public class XListViewChildren extends XListView {

    public XListViewChildren(Context context) {
        super(context);
    }

    public XListViewChildren(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
