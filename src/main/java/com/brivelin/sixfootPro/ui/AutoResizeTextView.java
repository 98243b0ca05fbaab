package com.brivelin.sixfootPro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 自适应大小的TextView
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Pixels removed per draw pass.
     */
    private static final int stepToReduce = 1;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setTextSize triggers a new layout and draw, so this repeats one pixel at a time until
        // the text fits on one line. It never goes below one step, and the size is never
        // enlarged again.
        if (lineCount() > 1 && getTextSize() - stepToReduce >= stepToReduce) {
//            超过一行时逐步缩小字号
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - stepToReduce);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }


    private int lineCount() {
        return getLineCount();
    }
}
