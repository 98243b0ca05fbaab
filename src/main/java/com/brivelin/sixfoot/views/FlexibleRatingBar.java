/*
 * A rating bar that draws its own stars as paths, filled by a two-color shader split at the rating
 * and outlined with a stroke colored per star. Attributes are read first, then the paints set up;
 * onMeasure fixes the view size, the per-star size and, when unset, the stroke width, which onDraw
 * then uses to build one star path, optionally scale and rotate it, and slide it into each star
 * slot in turn. Setters only change fields, so their values show at the next measure or draw.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

import com.brivelin.sixfoot.R;

public class FlexibleRatingBar extends AppCompatRatingBar {

    /**
     * Negative means derive it from the star size in onMeasure; the attribute default is -1.
     */
    private int strokeWidth;
    private float starSize;
    private int filledColor = Color.rgb(17, 17, 17);
    private int emptyColor = Color.rgb(97, 97, 97);
    private int pressedColor = Color.rgb(255, 183, 77);
    private int shadeColor = Color.rgb(255, 152, 0);
    private int shadeEmptyColor = 0;
    private int pressedShadeColor = Color.rgb(255, 183, 77);
    private int pressedShadeEmptyColor = 0;
    private int starPoints = 5;
    private int starRotation = 0;
    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();
    private Path starPath = new Path();
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private Bitmap shaderBitmap;
    /**
     * The outer radius divided by this gives the inner vertex radius, so larger values make
     * thinner points.
     */
    private float innerRatio = 2.2f;
    private final float density = getResources().getDisplayMetrics().density;

    public FlexibleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initPaints();
    }

    public FlexibleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        initPaints();
    }

    public FlexibleRatingBar(Context context) {
        this(context, null);
    }

    private void initPaints() {
        fillPaint.setAntiAlias(true);

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without constraints each star gets 50 dp, so 5 stars at density 2 want 500 px.
        int width = (int) (50f * density * getNumStars());

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if(widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightSize, width / getNumStars());
        } else {
            height = width / getNumStars();
        }
        // Continuing that example unconstrained: height 500 / 5 = 100, star size 100, derived
        // stroke 100 / 15 = 6, leaving a 94 px star so the outline fits its slot. Once derived,
        // the stroke is non-negative and later measures keep it.
        starSize = Math.min(height, width / getNumStars());

        if (strokeWidth < 0) {
            strokeWidth = (int) (starSize / 15);
        }

        starSize -= strokeWidth;
        setMeasuredDimension(width, height);
    }

    /**
     * Called with starPoints as the second argument; zero yields a circle of diameter size.
     * Otherwise vertices alternate between the outer radius at each 360 / points degree step and
     * the inner radius half a step later, starting at top center and moving left; for 5 points and
     * size 94 that is radius 47, inner radius about 21.4, steps of 72 and 36 degrees.
     */
    private Path buildStarPath(float size, int innerRadius) {
        if (innerRadius == 0) {
            starPath.addOval(new RectF(0, 0, size, size), Path.Direction.CW);
            starPath.close();

            return starPath;
        }

        float radius = size / 2f;

        float innerSize = radius / innerRatio;
        float degreesToRadiansFactor = (float) Math.toRadians(360f / innerRadius);
        float halfDegreesToRadiansFactor = degreesToRadiansFactor / 2f;

        starPath.setFillType(Path.FillType.EVEN_ODD);
        starPath.moveTo(radius, 0f);

        for (double i = 0; i < (float) (2 * Math.PI); i += degreesToRadiansFactor) {
            starPath.lineTo((float) (radius - radius * Math.sin(i)), (float) (radius - radius * Math.cos(i)));
            starPath.lineTo((float) (radius - innerSize * Math.sin(i + halfDegreesToRadiansFactor)),
                    (float) (radius - innerSize * Math.cos(i + halfDegreesToRadiansFactor)));
        }

        starPath.close();

        return starPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both shaders and their bitmaps are rebuilt on every draw, so the split follows the
        // current rating and size.
        final BitmapShader shader = createShader(shadeColor, shadeEmptyColor);
        final BitmapShader pressShader = createShader(pressedShadeColor, pressedShadeEmptyColor);

        fillPaint.setShader(isPressed() ? pressShader : shader);
        strokePaint.setStrokeWidth(strokeWidth);

        // The path field is reused, so it is rewound before rebuilding to drop the previous draw's
        // shifted geometry.
        starPath.rewind();
        starPath = buildStarPath(starSize, starPoints);

        if (starRotation != 0) {
            starPath.computeBounds(bounds, true);
            float maxDiameter = Math.max(bounds.height(), bounds.width());
            // Scales the largest bounds dimension to starSize / 1.15, about 87% of the star size,
            // then rotates about the origin; the per-star offset below recenters it.
            matrix.setScale(starSize / (maxDiameter * 1.15f), starSize / (maxDiameter * 1.15f));
            matrix.preRotate(starRotation);
            starPath.transform(matrix);
        }

        for (int i = 0; i < getNumStars(); i++) {
            // Pressed overrides all; otherwise a star is filled while its index is below the
            // rating, so 2.5 fills indexes 0, 1 and 2.
            strokePaint.setColor(isPressed() ? pressedColor: (i < getRating()) ? filledColor : emptyColor);

            starPath.computeBounds(bounds, true);
            // Offsets accumulate on the same path, so each shift is taken from its current bounds;
            // with width 500 and 5 stars the centers land at x 50, 150, 250, 350 and 450, and y at
            // half the height.
            final float dx = ((0.5f + i) * getWidth() / getNumStars()) - bounds.centerX();
            final float dy = (getHeight() / 2) - bounds.centerY();
            starPath.offset(dx, dy);

            if ("MI 2S".equals(Build.MODEL)) {
                starPath.moveTo(dx * i, dy);
            }

            // The fill is drawn first and the outline on top of it.
            canvas.drawPath(starPath, fillPaint);
            canvas.drawPath(starPath, strokePaint);
        }
    }

    private BitmapShader createShader(int color1, int color2) {
        // Pixel column where the rating ends; width 500, 5 stars and rating 3.5 give 350, so
        // columns 0 to 349 take color1 and the last 150 take color2. The shader maps in view
        // coordinates, which is how a partly rated star shows both colors.
        final int fillWidth = (int) (getRating() * getWidth() / getNumStars());

        if (fillWidth > 0 && getWidth() - fillWidth > 0) {
            final Bitmap bitmap1 = Bitmap.createBitmap(fillWidth, getHeight(), Bitmap.Config.ARGB_8888);
            bitmap1.eraseColor(color1);
            final Bitmap bitmap2 = Bitmap.createBitmap(getWidth() - fillWidth, getHeight(), Bitmap.Config.ARGB_8888);
            bitmap2.eraseColor(color2);
            shaderBitmap = joinBitmaps(bitmap1, bitmap2);
        } else {
            // A zero or full rating leaves one side empty, so a single-color bitmap is used:
            // color2 when nothing is filled, color1 otherwise.
            shaderBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            shaderBitmap.eraseColor(fillWidth <= 0 ? color2 : color1);
        }

        return new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /**
     * Places bitmap2 directly right of bitmap1 on a new bitmap, taking the height from bitmap1;
     * the result is also stored in shaderBitmap.
     */
    private Bitmap joinBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        final int width = bitmap1.getWidth() + bitmap2.getWidth();
        final int height = bitmap1.getHeight();
        shaderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(shaderBitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);

        return shaderBitmap;
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FlexibleRatingBar,
                0,
                0
        );

        // Indexes follow the styleable's attribute order; colors are read as plain integers, and
        // the stroke default of -1 triggers the derived width in onMeasure.
        try {
            filledColor = a.getInteger(5, Color.rgb(17, 17, 17));
            emptyColor = a.getInteger(4, Color.rgb(97, 97, 97));
            pressedColor = a.getInteger(6, Color.rgb(255, 183, 77));
            shadeColor = a.getInteger(1, Color.rgb(255, 152, 0));
            shadeEmptyColor = a.getInteger(0, 0);
            pressedShadeColor = a.getInteger(3, Color.rgb(255, 183, 77));
            pressedShadeEmptyColor = a.getInteger(2, 0);
            starPoints = a.getInteger(8, 5);
            starRotation = a.getInteger(7, 0);
            strokeWidth = (int) a.getDimension(9, -1f);
        } finally {
            a.recycle();
        }
    }

    public void setFilledColor(int filledColor) {
        this.filledColor = filledColor;
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
    }

    public void setPressedColor(int color) {
        this.pressedColor = color;
    }

    public void setShadeColor(int shadeColor) {
        this.shadeColor = shadeColor;
    }

    public void setShadeEmptyColor(int shadeEmptyColor) {
        this.shadeEmptyColor = shadeEmptyColor;
    }

    public void setPressedShadeColor(int pressedShadeColor) {
        this.pressedShadeColor = pressedShadeColor;
    }

    public void setPressedShadeEmptyColor(int pressedShadeEmptyColor) {
        this.pressedShadeEmptyColor = pressedShadeEmptyColor;
    }

    /**
     * A negative width is replaced by the derived one at the next measure.
     */
    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    /**
     * Zero draws circles instead of stars.
     */
    public void setStarPoints(int points) {
        this.starPoints = points;
    }

    public void setStarRotation(int starRotation) {
        this.starRotation = starRotation;
    }

    public void setInnerRatio(float innerRatio) {
        this.innerRatio = innerRatio;
    }
}
