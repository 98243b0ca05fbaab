/*
 * An ImageView that measures as usual and then logs the drawable's intrinsic size, its size after
 * the image matrix scale, and both scale factors; the measured size is unchanged.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

public class SizeAwareImageView extends AppCompatImageView {

    public SizeAwareImageView(Context context) {
        super(context);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeAwareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float[] values = new float[9];
        Matrix m = getImageMatrix();
        m.getValues(values);
        // Indices 0 and 4 of the 3x3 matrix hold the x and y scale; for example, a 200 by 100
        // drawable at scale 1.5 is logged as [200,100] -> [300,150].
        float xScale = values[0];
        float yScale = values[4];
        Drawable drawable = getDrawable();
        // Nothing is logged when there is no drawable.
        if (drawable == null) {
            return;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Logged at error level under the tag DBG on every measure pass.
        Log.e("DBG", "[" + intrinsicWidth + "," + intrinsicHeight + "] -> ["
                + Math.round(intrinsicWidth * xScale) + ","
                + Math.round(intrinsicHeight * yScale) + "] & scales: x=" + xScale + " y=" + yScale);

    }

}
