/*
 * Slide-to-confirm text view that draws a circular thumb the user drags from the left edge to the
 * right. Touch events move a target position, thumbX, and a Runnable re-posted every 20 ms copies
 * it into the drawn position, displayX, or eases toward it after release. onDraw clamps displayX
 * between limits computed in onMeasure. Reaching the right limit calls the listener once until the
 * thumb leaves the limit again. The handler loop starts in the constructor and is restarted on
 * attach and removed on detach.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.brivelin.sixfoot.R;

public class TouchSlideView extends AppCompatTextView {

    private int color;
    private int padding;
    /**
     * These belong to each instance, and are set when that view is measured.
     */
    private int minX;
    private int maxX;
    /**
     * True while the thumb target is at or past maxX. It prevents repeat onSlideComplete calls and
     * keeps the thumb at the end when released.
     */
    private boolean reachedEnd;
    private int radius;
    /**
     * Position actually drawn, trailing thumbX through the animator.
     */
    private float displayX;
    private float thumbX;
    private Paint paint;
    private boolean released;
    private boolean touchInside;
    private TouchSlideListener listener;

    public TouchSlideView(Context context) {
        this(context, null);
    }

    public TouchSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TouchSlideView, 0, 0);
        try {
            // Attributes are read by index within the TouchSlideView styleable, with red and 5
            // pixels as the defaults.
            color = ta.getColor(0, Color.RED);
            padding = ta.getDimensionPixelSize(1, 5);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPaint();
        interpolator = new AccelerateInterpolator();
        handler.post(animator);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The thumb fills the height less padding on top and bottom. For a view 100 pixels tall
        // with padding 5, radius is 45, minX is 50 and maxX is the width minus 50.
        radius = getMeasuredHeight() / 2 - padding;

        //左右两边最大/小范围
        minX = radius + padding;
        maxX = getMeasuredWidth() - (radius) - padding;
        // Places the thumb at the left limit on first measure only, so later measures keep a
        // dragged position.
        if (thumbX == 0) {
            thumbX = minX;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2;
        displayX = Math.max(minX, displayX);
        displayX = Math.min(maxX, displayX);
        canvas.drawCircle(displayX, y, radius, paint);
    }

    private static final float SLOW_THRESHOLD = 1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only when its x lies within one radius of the thumb centre, and y
                // is not checked.
                if (event.getX() < thumbX - radius || event.getX() > thumbX + radius) {
                    touchInside = false;
                } else {
                    touchInside = true;
                }
            // ACTION_DOWN has no break and falls through, so a press inside the thumb also moves
            // the target to the press point.
            case MotionEvent.ACTION_MOVE:
                released = false;
                // Events are still consumed when the press started outside the thumb, but the
                // thumb does not move.
                if (!touchInside)
                    return true;
                thumbX = event.getX();
                if (thumbX >= maxX) {//已到头
                    if (listener != null && !reachedEnd) {
                        listener.onSlideComplete();
                    }
                    reachedEnd = true;
                } else {
                    reachedEnd = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                released = true;
                // Released short of the end, the target jumps back to minX and the animator eases
                // the drawn thumb there.
                if (!reachedEnd)
                    thumbX = minX;
                return true;
        }
        return super.onTouchEvent(event);
    }

    protected final Handler handler = new Handler();

    //用来移动的，速度函数
    private AccelerateInterpolator interpolator;

    protected Runnable animator = new Runnable() {
        @Override
        public void run() {
            // While held, the drawn thumb follows the finger exactly. After release, it closes a
            // fixed share of the remaining gap every 20 ms. AccelerateInterpolator with its
            // default factor squares its input, giving 0.16 of the gap, or 0.09 once within one
            // pixel. For example, displayX 250 and thumbX 50 move to 218 on the next tick.
            float diffX = thumbX - displayX;
            if (released) {
                float speed = Math.abs(diffX) > SLOW_THRESHOLD ? 0.40F : 0.30F;
                displayX = displayX + (thumbX - displayX) * interpolator.getInterpolation(speed);
            } else {
                displayX = thumbX;
            }
            handler.postDelayed(animator, 20);
            invalidate();
        }
    };


    public interface TouchSlideListener {
        void onSlideComplete();
    }

    public void setTouchSlideListener(TouchSlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps one copy of the loop, since the constructor has already
        // posted it.
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

}
