package com.brivelin.sixfoot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyGridViewNotScroll extends GridView {
	private float lastX;
	private float lastY;
	private float totalDeltaX, totalDeltaY;

    public MyGridViewNotScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewNotScroll(Context context) {
        super(context);
    }

    public MyGridViewNotScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures with a very large AT_MOST height so that all items are laid out
     * and the grid itself does not scroll.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size must fit in 30 bits;
        // MAX_VALUE >> 2 does.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDeltaX = totalDeltaY = 0.0f;
			//store touch x,y at first.
            lastX = ev.getX();
            lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			final float y = ev.getY();
			final float dx = x - lastX;
			final float dy = y - lastY ;
			//accumulate move x,y
			totalDeltaX += Math.abs(dx);
			totalDeltaY += Math.abs(dy);
			lastX = x ;
			lastY = y ;

			//if the vertical movement is larger, do not intercept the touch event.
			if(totalDeltaX >= totalDeltaY) {
				break ;
			}
			return false ;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
