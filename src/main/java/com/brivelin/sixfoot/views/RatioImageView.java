/*
 * Measures an image view whose height is its width times a ratio read from the RatioImageView
 * styleable at index 1, with a default of 1. The parent's height spec is not used.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brivelin.sixfoot.R;

public class RatioImageView extends AppCompatImageView {
    private float ratio=1;
    public RatioImageView(Context context) {
        this(context,null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RatioImageView,
                0, 0);
        try {
            // If reading the attribute fails, ratio stays at 1; the array is recycled either way.
            ratio=a.getFloat(1,1);
        }catch (Exception e){
            e.getMessage();
        }finally {
            a.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float x = getX();
        // The screen width is the fallback when the parent sets no limit, and the upper bound
        // under AT_MOST.
        int width = getResources().getDisplayMetrics().widthPixels;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if(widthMode == MeasureSpec.EXACTLY){
            //具体数值和fill_parent作为剩下的空间，我们不需要做什么
            width=widthSize;
        }else if(widthMode==MeasureSpec.AT_MOST){
            //指定为wrap_content，则选择参数中较小的值而不是所有剩下的空间
            width=Math.min(width,widthSize);
        }
        // For example, an exact 1080 px width with ratio 0.75 gives a height of 810 px; the
        // product is truncated.
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
