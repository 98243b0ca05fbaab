/*
 * Draws an image view with rounded corners whose radius comes from the roundCornerRadius
 * attribute. From Lollipop on it clips to an outline rebuilt on every size change; on older
 * versions it clips the canvas to a path, and that path exists only there.
 */
package com.dallara.shadow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dallara.mediation.R;

public class RoundCornerImageView extends ImageView {
    public float cornerRadius;
    public Path clipPath;



    public RoundCornerImageView(Context context) {
        this(context, null);
    }



    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyle, 0);
        // Defaults to 0 when the attribute is absent, which gives square corners.
        cornerRadius = array.getDimension(R.styleable.RoundCornerImageView_roundCornerRadius, 0);
        array.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        } else {
            // Allocated only below Lollipop, and only the branches for those versions use it.
            clipPath = new Path();
        }
    }



    @Override
    public void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onDraw(canvas);
            return;
        }

        // Saving and restoring around the clip keeps it from affecting drawing after this view.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }



    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A new provider is made for each size because the provider keeps the width and height
            // it was given.
            setOutlineProvider(new CornerOutlineProvider(this, w, h));
            return;
        }

        clipPath.reset();
        // The path is rebuilt from the new size, so the clip matches the current bounds.
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CCW);
    }
}
