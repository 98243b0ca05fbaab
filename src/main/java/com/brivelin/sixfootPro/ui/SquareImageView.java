/*
 * Measures the image view as a square, reusing the width from normal measurement as the height.
 */
package com.brivelin.sixfootPro.ui;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 正方形ImageView
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        // Runs after super.onMeasure so the measured width is set; a 300x180 result becomes
        // 300x300, and the height spec is ignored.
        setMeasuredDimension(width,width);
    }
}
