package com.brivelin.sixfoot.lib.showutil.observer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view around the publish screen (its grids measure all their rows inside it).
 */
public class ObserverScrollView extends ScrollView {

    public ObserverScrollView(Context context) {
        super(context);
    }

    public ObserverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
