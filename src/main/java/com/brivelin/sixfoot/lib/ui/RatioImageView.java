package com.brivelin.sixfoot.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lib generation's name for com.brivelin.sixfoot.views.RatioImageView (height = width × ratio);
 * the bindings and holders of the lib screens name this one.
 */
public class RatioImageView extends com.brivelin.sixfoot.views.RatioImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
