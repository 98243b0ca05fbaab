/*
 * An HTML-capable text view that toggles between showing all lines and a collapsed line count each
 * time it is tapped. The constructor reads the collapsed count from the S styleable, defaulting to
 * 1, and onTouchEvent records where a press started and compares it with where it ended to tell a
 * tap from a drag.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivelin.sixfoot.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ExpandableTextView extends HtmlTextView {
    private static final float TAP_SLOP = 10;
    private float downX;
    private float downY;
    private boolean expanded;
    /**
     * Applied only when collapsing; the class never sets it at construction, so the starting line
     * limit comes from the layout.
     */
    private int collapsedLines;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.S,
                0,
                0
        );
        try {
            this.collapsedLines = a.getInteger(0, 1);
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returning true for down, move, cancel and up means the parent text view never sees these, so
     * only other action codes reach super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // The test uses absolute differences. It passes when horizontal and
                // vertical movement are each under TAP_SLOP (10 px).
                if(Math.abs(event.getX() - downX) < TAP_SLOP &&
                        Math.abs(event.getY() - downY) < TAP_SLOP) {
                    // A down at (100, 50) and an up at (105, 58) toggles; an up at (100, 62) does
                    // not. expanded starts false, so the first tap always lifts the limit.
                    if (!expanded) {
                        setMaxLines(Integer.MAX_VALUE);
                    } else {
                        setMaxLines(collapsedLines);
                    }
                    this.expanded = !this.expanded;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
