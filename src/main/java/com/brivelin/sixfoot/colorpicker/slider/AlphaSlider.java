/*
 * A slider for a colour's alpha. The bar shows the colour fading from transparent to opaque over a
 * checker pattern, and the handle shows the colour at the current alpha. Each progress change is
 * passed to the linked ColorPickerView as its alpha. setColor takes the starting progress from the
 * colour's own alpha.
 */
package com.brivelin.sixfoot.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.brivelin.sixfoot.colorpicker.ColorPickerView;
import com.brivelin.sixfoot.colorpicker.ColorUtils;
import com.brivelin.sixfoot.colorpicker.builder.PaintFactory;

public class AlphaSlider extends AbsCustomSlider {
	
	/**
	 * Base colour of the bar and handle; its alpha is replaced per stripe and by progress.
	 */
	public int color;
	private ColorPickerView colorPicker;
	private Paint checkerPaint = PaintFactory.newPaint().build();
	private Paint alphaPaint = PaintFactory.newPaint().build();
	private Paint handlePaint = PaintFactory.newPaint().build();
	/**
	 * The CLEAR transfer mode cuts a transparent disc into the buffer, which shows as a ring
	 * around the smaller handle fill.
	 */
	private Paint borderPaint = PaintFactory.newPaint().color(Color.WHITE).xferMode(PorterDuff.Mode.CLEAR).build();
	
	public AlphaSlider(Context context) {
		super(context);
	}
	
	public AlphaSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AlphaSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void createBitmaps() {
		super.createBitmaps();
		// The pattern size passed is half the bar height, so it is set up each time the bitmaps
		// are created.
		checkerPaint.setShader(PaintFactory.createAlphaPatternShader(barHeight/2));
	}
	
	@Override
	protected void drawBar(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		canvas.drawRect(0, 0, width, height, checkerPaint);
		
		// Stripe width is width/256 but never below 2, for example 1024 px gives 4 and 300 px
		// gives 2.
		int step = width / 256 > 2 ? width / 256 : 2;
		
		for (int x=0; x<=width; x+=step) {
			float fx = x;
			alphaPaint.setColor(color);
			// Alpha rises linearly across the bar, 0 at x = 0 and 255 at x = width − 1.
			alphaPaint.setAlpha(Math.round((fx / (width-1)) * 255.0f));
			canvas.drawRect(fx, 0, fx + step, height, alphaPaint);
		}
	}
	
	@Override
	protected void onProgressChanged(float progress) {
		if(colorPicker != null) colorPicker.setAlphaValue(progress);
	}
	
	@Override
	protected void drawHandler(Canvas canvas, float cx, float cy) {
		handlePaint.setColor(color);
		handlePaint.setAlpha(Math.round(progress * 255.0f));
		canvas.drawCircle(cx, cy, handlerRadius, borderPaint);
		// The checker pattern is shown under the handle only while the colour is partly
		// transparent.
		if(progress < 1) canvas.drawCircle(cx, cy, handlerRadius * 0.75f, checkerPaint);
		canvas.drawCircle(cx, cy, handlerRadius * 0.75f, handlePaint);
	}
	
	public void setColorPicker(ColorPickerView colorPicker) {
		this.colorPicker = colorPicker;
	}
	
	public void setColor(int col) {
		color = col;
		progress = ColorUtils.getAlphaPercent(col);
		// Before the bitmaps exist the bar is left alone; the first focus change will draw it with
		// this colour.
		if(barBitmap != null) {
			resetSlider();
			invalidate();
		}
	}
}
