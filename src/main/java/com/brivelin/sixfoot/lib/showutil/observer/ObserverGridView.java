package com.brivelin.sixfoot.lib.showutil.observer;

import android.content.Context;
import android.util.AttributeSet;

import com.brivelin.sixfoot.views.MyGridViewNotScroll;

/**
 * The publish screen's photo grid under the name its layout and binders use: the grid that
 * measures all its rows (MyGridViewNotScroll), so the page around it scrolls them.
 */
public class ObserverGridView extends MyGridViewNotScroll {

    public ObserverGridView(Context context) {
        super(context);
    }

    public ObserverGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
