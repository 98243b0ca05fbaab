/*
 * Caps a ScrollView's height: onMeasure swaps the parent's height spec for an AT_MOST spec of
 * maxHeight, so short content wraps and taller content scrolls inside the cap. The cap comes from
 * the first styleable attribute, or defaults to 200 pixels.
 */
package com.brivelin.sixfootPro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brivelin.sixfoot.R;

/**
 * 最大高度尺寸的滚动View
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * Used as raw pixels, both as the fallback dimension and in the measure spec.
     */
    private final int defaultHeight = 200;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
        maxHeight = defaultHeight;
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode init is skipped, so maxHeight stays at its field default 0 rather than
        // defaultHeight.
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    /**
     * Without attrs, and in edit mode, this is skipped and maxHeight keeps its current value.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bd);
            // Index 0 is the first attribute of the styleable; if it is absent, the value falls
            // back to 200 px.
            maxHeight = a.getDimensionPixelSize(0, defaultHeight);
            a.recycle();
        }
    }

    /**
     * 重写测量高度，设置最大高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's mode and size are discarded: with a 200 cap, a parent offering EXACTLY 500
        // still yields at most 200, and content 120 tall yields 120.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
