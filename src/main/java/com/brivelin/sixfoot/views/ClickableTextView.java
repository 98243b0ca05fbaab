/*
 * Text view that reports a click through its own ClickListener only when the finger lifts close to
 * where it went down, so drags across the text are ignored.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickableTextView extends androidx.appcompat.widget.AppCompatTextView {

    private float downX;
    private float downY;

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ClickListener clickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down is consumed so the view receives the matching up; its position is kept in downX and
        // downY.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float upX = event.getX();
            float upY = event.getY();
            // Both axes must move less than 5 px: down at (10,10) and up at (14,12) clicks, but up
            // at (15,10) does not.
            if (Math.abs(upX - downX) < 5 && Math.abs(upY - downY) < 5) {
                if (clickListener != null)
                    clickListener.onClick();
            }
            return true;
        }
        // Other actions, such as move and cancel, get the default handling.
        return super.onTouchEvent(event);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public interface ClickListener {
        void onClick();
    }
}
