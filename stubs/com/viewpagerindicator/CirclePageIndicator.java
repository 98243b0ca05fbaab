// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator:library 2.4.1 is
// served only as an apklib): one circle per page of the pager it is set to, the current page's
// circle filled. Works with both the AndroidX and the support-library ViewPager the code uses.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mPageCount;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Reads no styled attributes: radius, colours and stroke width are fixed here, where the
     * library takes them from XML or its default style.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3f * density;
        mPaintPage.setStyle(Paint.Style.STROKE);
        mPaintPage.setStrokeWidth(density);
        mPaintPage.setColor(Color.GRAY);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
    }

    public void setViewPager(final androidx.viewpager.widget.ViewPager view) {
        if (view.getAdapter() == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
        mPageCount = view.getAdapter().getCount();
        mCurrentPage = view.getCurrentItem();
        // The fill jumps only on onPageSelected here; unless snap is set, the library slides it
        // along during onPageScrolled.
        view.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPageCount = view.getAdapter().getCount();
                setCurrentItem(position);
            }
        });
        invalidate();
    }

    public void setViewPager(final android.support.v4.view.ViewPager view) {
        if (view.getAdapter() == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
        mPageCount = view.getAdapter().getCount();
        mCurrentPage = view.getCurrentItem();
        view.addOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPageCount = view.getAdapter().getCount();
                setCurrentItem(position);
            }
        });
        invalidate();
    }

    /**
     * This is private and only redraws here; the library's public setCurrentItem also moves the
     * pager.
     */
    private void setCurrentItem(int item) {
        mCurrentPage = item;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + mPageCount * 2 * mRadius + (mPageCount - 1) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount == 0) return;
        float step = 3 * mRadius;
        float total = mPageCount * 2 * mRadius + (mPageCount - 1) * mRadius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mPageCount; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }
}
