package com.brivelin.sixfootPro.biz.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The recorder's progress bar: how much of the clip length the recorded sections fill.
 */
public class SectionProgressBar extends ProgressBar {

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
