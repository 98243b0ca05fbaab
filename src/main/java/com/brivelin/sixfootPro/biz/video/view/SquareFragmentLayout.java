package com.brivelin.sixfootPro.biz.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that is always as tall as it is wide (sticker cells, the square footprint card).
 */
public class SquareFragmentLayout extends FrameLayout {

    public SquareFragmentLayout(Context context) {
        super(context);
    }

    public SquareFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
