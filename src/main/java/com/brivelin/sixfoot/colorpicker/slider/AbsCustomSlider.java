/*
 * A horizontal slider view that draws a subclass-supplied bar and a round handle, and turns
 * touches into a progress value between 0 and 1. resetSlider reads the handle and bar sizes from
 * resources, creates the bitmaps on first use and has the subclass paint the bar. It runs on every
 * window focus change, when the view already has a size. onDraw composes the bar and handle in an
 * offscreen buffer, then copies it to the screen. Touch down and move update progress and call
 * onProgressChanged; lifting the finger also notifies the listener.
 */
package com.brivelin.sixfoot.colorpicker.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.DimenRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivelin.sixfoot.R;

public abstract class AbsCustomSlider extends View {
	
	protected Canvas bufferCanvas;
	protected Bitmap buffer;
	
	protected Bitmap barBitmap;
	protected Canvas barCanvas;
	
	protected int handlerRadius = 20;
	
	protected int barHeight = 5;
	/**
	 * Horizontal inset of the bar from each view edge, set equal to handlerRadius so the handle
	 * stays inside the view at either end.
	 */
	protected int barOffset;
	
	/**
	 * Fraction of the bar from the left, kept in the range 0 to 1 by onTouchEvent; 1 puts the
	 * handle at the right end.
	 */
	protected float progress = 1;
	
	protected SliderListener listener;
	
	public AbsCustomSlider(Context context) {
		super(context);
	}
	
	public AbsCustomSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AbsCustomSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected void resetSlider() {
		handlerRadius = dimenToPixels(R.dimen.default_slider_handler_radius);
		barHeight = dimenToPixels(R.dimen.default_slider_bar_height);
		barOffset = handlerRadius;
		// The bar bitmap is made only once; later resets repaint it in place at its first size.
		if(barBitmap == null) {
			createBitmaps();
		}
		drawBar(barCanvas);
		invalidate();
	}
	
	protected void createBitmaps() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		
		// The bar spans the width between the insets, for example 300 px wide with an offset of 20
		// gives a 260 px bar.
		barBitmap = Bitmap.createBitmap(viewWidth-barOffset*2, barHeight, Bitmap.Config.ARGB_8888);
		barCanvas = new Canvas(barBitmap);
		
		// The buffer is replaced only when the view size no longer matches it, and the old bitmap
		// is recycled first.
		if(buffer == null || (buffer.getWidth() != viewWidth || buffer.getHeight() != viewHeight)) {
			if(buffer != null) buffer.recycle();
			buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn until resetSlider has created the bitmaps.
		if (barBitmap != null && bufferCanvas != null) {
			// Clearing wipes the previous frame's handle, including the transparent ring a
			// subclass may have cut.
			bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			bufferCanvas.drawBitmap(barBitmap, barOffset, (getHeight() - barBitmap.getHeight()) / 2, null);
			
			// Maps progress onto the track between the two radii, for example width 300, radius 20
			// and progress 0.5 give 20 + 0.5 × 260 = 150.
			float cx = handlerRadius + (progress * (getWidth() - handlerRadius*2));
			float cy = getHeight() / 2.0f;
			drawHandler(bufferCanvas, cx, cy);
			
			canvas.drawBitmap(buffer, 0, 0, null);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		resetSlider();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int widthSize = 0;
		int heightSize = 0;
		
		if (widthMode == MeasureSpec.AT_MOST) {
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
		} else if (widthMode == MeasureSpec.EXACTLY) {
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			// UNSPECIFIED mode has zero mode bits, so the raw spec equals its size.
			widthSize = widthMeasureSpec;
		}
		
		if (heightMode == MeasureSpec.AT_MOST) {
			heightSize = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.EXACTLY) {
			heightSize = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSize = heightMeasureSpec;
		}
		
		setMeasuredDimension(widthSize, heightSize);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Position along the bar as a fraction, for example x = 150 with offset 20 on a
				// 260 px bar gives 0.5, then clamped to 0..1.
				progress = (event.getX() - barOffset) / barBitmap.getWidth();
				progress = Math.max(0f, Math.min(progress, 1f));
				onProgressChanged(progress);
				invalidate();
				break;
			// On release the final value is reported again, and only here does the listener hear
			// of it, once per gesture.
			case MotionEvent.ACTION_UP:
				onProgressChanged(progress);
				if(listener != null) listener.onValueChanged(progress);
				invalidate();
				break;
		}
		// Consuming every event keeps the later MOVE and UP events coming to this view.
		return true;
	}
	
	protected int dimenToPixels(@DimenRes int resId) {
		return getResources().getDimensionPixelSize(resId);
	}
	
	/**
	 * Called with the new progress during dragging and again on release.
	 */
	protected abstract void onProgressChanged(float progress);
	
	/**
	 * Paints the full bar into a canvas the size of barBitmap.
	 */
	protected abstract void drawBar(Canvas canvas);
	
	/**
	 * Paints the handle centred at cx, cy on the buffer canvas.
	 */
	protected abstract void drawHandler(Canvas canvas, float cx, float cy);
	
	public void setListener(SliderListener listener) {
		this.listener = listener;
	}
}
