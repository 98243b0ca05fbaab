/*
 * Lets one outside listener watch every touch event that passes through this layout, including
 * events aimed at its children, before normal dispatch runs.
 */
package com.dallara.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class XMContainer extends LinearLayout {
    public TouchListener touchListener;

    public XMContainer(Context context) {
        super(context);
    }

    public XMContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XMContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The listener returns nothing, so it can only observe; the event is always dispatched
            // normally afterward.
            touchListener.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Replaces any earlier listener, and passing null stops the notifications.
     */
    public void setXMOnTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public interface TouchListener {

        public void onTouch(View view, MotionEvent event);
    }
}
