/*
 * Draws a pull-to-refresh indicator as a ring of up to six dots that appear one by one as the user
 * drags down and then spin while refreshing. onPull turns the drag distance into a sweep angle,
 * and drawDots turns that angle into a dot count and an alpha. start posts a runnable on a Handler
 * every 20 ms, which advances a frame counter that setRotationForFrame maps to a canvas rotation.
 * onBoundsChange must run before draw, because it creates the bounds used for the rotation centre
 * and the dot centre x.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

class ProgressCircleDrawable extends RefreshDrawable {
    public static final int MAX_STEPS = 200;

    public final int dotCount;
    public final Paint paint;
    public final Path path;
    public final Handler handler = new Handler();
    public final int orbitRadius;
    public final int dotRadius;
    public int frameCount = 0;
    /**
     * Keeps re-posting itself only while running is true, so stop ends the loop as well as
     * removing the pending post.
     */
    public final Runnable animator = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            if (isRunning()) {
                frame++;
                // The frame wraps after MAX_STEPS; since 200 is a multiple of 50, the wrap never
                // causes a jump in rotation.
                if (frame > MAX_STEPS) frame = 0;
                setRotationForFrame(frame);
                invalidateSelf();
                frameCount++;
                handler.postDelayed(this, 20);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };
    public int circleWidth;
    public int circleHeight;
    public int totalDragDistance;
    public int currentDragDistance;
    public RectF bounds;
    public float sweepAngle;
    public boolean running;
    public float rotation;
    public int frame;

    public ProgressCircleDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        dotCount = 6;
        orbitRadius = dpToPx(8);
        dotRadius = dpToPx(6);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(dotRadius * 2));
        paint.setColor(Color.parseColor("#00BC71"));

        path = new Path();
    }

    @Override
    public void setColorSchemeColors(int[] colors) {
    }

    @Override
    public void setPercent(float percent) {
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onPull(int amountPulled) {
        totalDragDistance += amountPulled;
        currentDragDistance += amountPulled;

        // The first 20 dp of drag shows nothing. For example, at density 2 with getFinalOffset()
        // of 240 px, max is 200 px, and a drag of 140 px gives a diff of 100 px and a sweep angle
        // of 180.
        float diff = currentDragDistance - dpToPx(20);
        if (diff <= 0) {
            sweepAngle = 0;
        } else {
            float max = getRefreshLayout().getFinalOffset() - dpToPx(20);
            diff = diff > max ? max : diff;
            sweepAngle = diff / max * 360;
        }
        invalidateSelf();
    }

    public final int dpToPx(float dp) {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        drawDots(canvas);
        canvas.restore();
    }

    public final synchronized void drawDots(Canvas canvas) {
        float x = bounds.centerX();  //圆心坐标
        // The dots follow the drag, centred vertically at half the current pull distance.
        float y = currentDragDistance / 2;
        // 360 / dotCount is integer division and equals 60, so a sweep of 180 draws 3 dots.
        int count = (int) (sweepAngle / (360 / dotCount));  //所画的个数
        Path path = new Path();
        float percent = sweepAngle / 360;
        // While refreshing, the orbit shrinks in proportion to the sweep. When idle, it keeps its
        // full radius.
        int radius = running ? (int) (orbitRadius * percent) : orbitRadius;
        paint.setAlpha((int) (percent * 255));
        for (int i = 0; i < count; i++) {
            // Subtracting 90 puts dot 0 at the top of the orbit, and the later dots follow
            // clockwise in screen coordinates.
            double radians = Math.toRadians(i * 360 / dotCount - 90);
            float cx = (float) (x + radius * Math.cos(radians));
            float cy = (float) (y + radius * Math.sin(radians));
            path.moveTo(cx, cy);
            path.addCircle(
                    cx,
                    cy,
                    dotRadius,
                    Path.Direction.CCW);
        }
        canvas.drawPath(path, paint);
    }

    public final void setRotationForFrame(int currentFrame) {
        // There are 50 frames per full turn. For example, frame 75 gives 25 / 50 × 360 = 180
        // degrees.
        this.rotation = currentFrame % 50 / 50.0F * 360.0F;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The bounds form a square with sides equal to the layout's final offset, centred
        // horizontally and aligned to the top.
        circleHeight = circleWidth = getRefreshLayout().getFinalOffset();
        this.bounds = new RectF(bounds.width() / 2 - circleWidth / 2, bounds.top,
                bounds.width() / 2 + circleWidth / 2, bounds.top + circleHeight);
    }

    @Override
    public void start() {
        // Starting at frame 50 begins the spin at a rotation of 0, the same rotation that stop
        // resets to.
        frame = 50;
        running = true;
        handler.post(animator);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(animator);
        rotation = 0;
    }
}
