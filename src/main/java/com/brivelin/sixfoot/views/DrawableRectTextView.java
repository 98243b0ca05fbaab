/*
 * A text view that paints a solid vertical bar down its left side and shifts its text right to
 * leave room for it. The constructor reads color, gap and bar width from the DrawableRectTextView
 * styleable, then initPaint builds the fill paint and widens the left padding; onDraw draws the
 * text first and the bar over the left strip.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brivelin.sixfoot.R;

public class DrawableRectTextView extends AppCompatTextView {
    private Paint paint;
    private int rectWidth;
    private int color;
    private int spacing;

    public DrawableRectTextView(Context context) {
        this(context, null);
    }

    public DrawableRectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableRectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DrawableRectTextView,
                0,
                0
        );
        // Indexes follow the styleable's attribute order; defaults are red, a 5 px gap and a 20 px
        // bar.
        try {
            this.color = a.getColor(0, Color.RED);
            this.spacing = a.getDimensionPixelSize(1, 5);
            this.rectWidth = a.getDimensionPixelSize(2, 20);
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            a.recycle();
        }

        // Must run after the attributes are read, because the paint color and the padding come
        // from them.
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);

        // Left padding grows by gap plus bar width once, at construction; with 8 px padding and
        // the defaults it becomes 8 + 5 + 20 = 33. A later setPadding call replaces this sum.
        setPadding(this.spacing + this.rectWidth + getPaddingLeft(),
                getPaddingTop(),
                getPaddingRight(),
                getPaddingBottom()
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bar spans x 0 to rectWidth, ignoring the original left padding, and stays within the
        // top and bottom padding vertically.
        canvas.drawRect(0, getPaddingTop(), this.rectWidth,
                getHeight() - getPaddingBottom(), this.paint);
    }
}
