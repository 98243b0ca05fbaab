/*
 * A plain FrameLayout with the three standard view constructors, each passing its arguments
 * straight to the superclass, so it can be built in code or inflated from a layout.
 */
package com.brivelin.v3.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MapDummyFragmentLayout extends FrameLayout {
    public MapDummyFragmentLayout(@NonNull Context context) {
        super(context);
    }

    public MapDummyFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapDummyFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
