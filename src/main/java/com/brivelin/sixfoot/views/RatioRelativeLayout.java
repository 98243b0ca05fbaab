/*
 * A RelativeLayout whose height is its width times a ratio from the RatioRelativeLayout styleable
 * at index 0, with a default of 1. The chosen size is passed to RelativeLayout as exact specs, so
 * the children are laid out inside that box.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brivelin.sixfoot.R;

public class RatioRelativeLayout extends RelativeLayout {
    private float ratio=1;
    public RatioRelativeLayout(Context context) {
        this(context,null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout,
                0, 0);
        try {
            // If reading the attribute fails, ratio stays at 1, and the array is still recycled.
            ratio=a.getFloat(0,1);
        }catch (Exception e){
            e.getMessage();
        }finally {
            a.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 100 px is the width used when the parent sets no limit, and the upper bound under
        // AT_MOST, so wrap_content gives at most 100 px.
        int width = 100;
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
        // For example, an exact 720 px width with ratio 0.5 measures the children in a 720 by 360
        // box; the next line records the same size again.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
