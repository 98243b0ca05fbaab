package com.brivelin.sixfoot.lib.showutil.observer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a scrolling page: it measures all its rows, so the page scrolls them.
 */
public class ObserverGridView extends GridView {

    public ObserverGridView(Context context) {
        super(context);
    }

    public ObserverGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
