package com.brivelin.sixfoot.lib.showutil.observer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A cell of the publish screen's photo grid: as tall as it is wide.
 */
public class WidthHeightEquallyLayout extends RelativeLayout {

    public WidthHeightEquallyLayout(Context context) {
        super(context);
    }

    public WidthHeightEquallyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
