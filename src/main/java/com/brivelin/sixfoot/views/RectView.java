/*
 * Overlay view that draws a rounded, filled and outlined rectangle between a top-left and a
 * bottom-right point, with a draggable arrow bitmap on each corner. setPoints supplies the two
 * points, normalizes them and creates the bitmaps and paints once. onTouchEvent lets the user drag
 * either corner when moveable is set. offsetTop shifts everything down when drawing and is removed
 * again from touch coordinates, so the stored points stay in unshifted space. When a drag ends,
 * the listener receives the same Point objects the view holds.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivelin.sixfoot.R;

/**
 * A View that draws a rect using two points.
 */
public class RectView extends View {

	/**
	 * Corner paint colour while a handle is being dragged. colorAccent is the idle colour it
	 * returns to on release.
	 */
	private static final int colorHighlight = Color.parseColor("#f57f17");
	private static final int colorAccent = Color.parseColor("#ffd600");

	private static final int colorFill = Color.parseColor("#3300B8DF");
	private static final int colorBorder = Color.parseColor("#FFFFFF");
	private IOnRectChangeListener listener;

	public interface IOnRectChangeListener {
		void onRectChange(Point start, Point end);
	}

	private Point pointStart, pointEnd;
	private Paint fillPaint, strokePaint;
	Paint startPaint = new Paint();
	Paint endPaint = new Paint();
	private int cornerRadius, dragRadius;
	private Bitmap arrowTopLeft, arrowBottomRight;
	/**
	 * Chosen on ACTION_DOWN and used for every following ACTION_MOVE to decide which point follows
	 * the finger.
	 */
	private boolean draggingStart;
	private RectF rect = new RectF();

    private boolean moveable = true;

	public RectView(Context context) {
		super(context);
	}

	public Point getPointStart() {
		return pointStart;
	}

	public Point getPointEnd() {
		return pointEnd;
	}

	public RectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMoveAble(boolean flag) {
	    this.moveable = flag;
    }

	/**
	 * Vertical shift in pixels added to every drawn y coordinate and subtracted from touch y
	 * coordinates.
	 */
	private int offsetTop;

	public void setOffsetTop(int top)
	{
		offsetTop = top;
	}
	/**
	 * Must be called before the view draws or accepts touches, since both bail out while either
	 * point is null.
	 */
	public void setPoints(Point start, Point end) {
		pointStart = start;
		pointEnd = end;
		// The caller's Point objects are modified in place so that start becomes the top-left and
		// end the bottom-right. For example, (300,50) and (100,200) become (100,50) and (300,200).
		int x = Math.min(pointStart.x, pointEnd.x);
		int y = Math.min(pointStart.y, pointEnd.y);
		int x2 = Math.max(pointStart.x, pointEnd.x);
		int y2 = Math.max(pointStart.y, pointEnd.y);
		pointStart.x = x;
		pointStart.y = y;
		pointEnd.x = x2;
		pointEnd.y = y2;

		if (arrowTopLeft == null) {
			arrowTopLeft = BitmapFactory.decodeResource(getResources(),
					R.drawable.map_download_preview_arrow_topleft);
		}
		if (arrowBottomRight == null) {
			arrowBottomRight = BitmapFactory.decodeResource(getResources(),
					R.drawable.map_download_preview_arrow_bottomright);
		}
		// The null check on fillPaint makes this block run on the first setPoints only. Both radii
		// come from the same dimension resource.
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setColor(colorFill);
			endPaint.setAntiAlias(true);
			endPaint.setColor(colorAccent);
			startPaint.setAntiAlias(true);
			startPaint.setColor(colorAccent);
			cornerRadius = getResources().getDimensionPixelSize(
					R.dimen.rect_drag_radius);
			dragRadius = getResources().getDimensionPixelSize(
					R.dimen.rect_drag_radius);
			strokePaint = new Paint(fillPaint);
			strokePaint.setColor(colorBorder);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(
					R.dimen.rect_border_width));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (pointStart == null || pointEnd == null) return;

		// Keeps the rectangle at least one pixel wide and tall by moving pointEnd, which also
		// changes the caller's Point.
		if (pointStart.x >= pointEnd.x) pointEnd.x = pointStart.x + 1;
		if (pointStart.y >= pointEnd.y) pointEnd.y = pointStart.y + 1;

		int x = Math.min(pointStart.x, pointEnd.x);
		int y = Math.min(pointStart.y, pointEnd.y) + offsetTop;
		int x2 = Math.max(pointStart.x, pointEnd.x);
		int y2 = Math.max(pointStart.y, pointEnd.y) + offsetTop;

		rect.set(x, y, x2, y2);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
		if(moveable) {
            // Each arrow bitmap is centred on its point, with half its width and height subtracted
            // via a right shift by one.
            canvas.drawBitmap(arrowTopLeft, pointStart.x	- (arrowTopLeft.getWidth() >> 1),
                    pointStart.y	+ offsetTop - (arrowTopLeft.getHeight() >> 1), startPaint);
            canvas.drawBitmap(arrowBottomRight, pointEnd.x
                            - (arrowTopLeft.getWidth() >> 1), pointEnd.y
                    + offsetTop - (arrowTopLeft.getHeight() >> 1), endPaint);
        }
	}

	@Override public boolean onTouchEvent(MotionEvent evt) {
        // Returning false when inactive lets the touch pass to views underneath.
        if (pointStart == null || pointEnd == null || !moveable) {
            return false;
        }

		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit area is a square of half-side dragRadius around the drawn handle. For start
			// (100,200), a dragRadius of 30 and an offsetTop of 40, a touch counts when x is in
			// (70,130) and y is in (210,270).
			if (evt.getX() < pointStart.x + dragRadius
					&& evt.getX() > pointStart.x - dragRadius
					&& evt.getY() < pointStart.y + dragRadius + offsetTop
					&& evt.getY() > pointStart.y - dragRadius + offsetTop) {
				startPaint.setColor(colorHighlight);
				invalidate();
				draggingStart = true;
				return true;
			}
			if (evt.getX() < pointEnd.x + dragRadius
					&& evt.getX() > pointEnd.x - dragRadius
					&& evt.getY() < pointEnd.y + dragRadius + offsetTop
					&& evt.getY() > pointEnd.y - dragRadius + offsetTop) {
				endPaint.setColor(colorHighlight);
				invalidate();
				draggingStart = false;
				return true;
			}
		} else if (evt.getAction() == MotionEvent.ACTION_MOVE) {
			invalidate();
			// The point is stored in unshifted coordinates by subtracting offsetTop from the touch
			// y.
			if (draggingStart)
				pointStart.set((int) evt.getX(), (int) evt.getY() - offsetTop);
			else
				pointEnd.set((int) evt.getX(), (int) evt.getY() - offsetTop);
		} else if (evt.getAction() == MotionEvent.ACTION_UP
				|| evt.getAction() == MotionEvent.ACTION_OUTSIDE
				|| evt.getAction() == MotionEvent.ACTION_CANCEL) {
			// Both handles return to the idle colour, whichever one was dragged.
			startPaint.setColor(colorAccent);
			endPaint.setColor(colorAccent);
			invalidate();
			if (listener != null)
				listener.onRectChange(pointStart, pointEnd);
		}
		// Reached for a down that hits neither handle and for every move or up event.
		return super.onTouchEvent(evt);
	}

	public void setOnRectChangeListener(IOnRectChangeListener listener) {
		this.listener = listener;
	}
}
