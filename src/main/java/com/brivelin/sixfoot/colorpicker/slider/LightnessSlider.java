/*
 * A slider for a colour's HSV value. The bar shows the colour's hue and saturation with its value
 * running from 0 to 1, and the handle shows the colour at the current lightness. Progress changes
 * go to the linked ColorPickerView, and setColor sets the starting progress from the colour.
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

public class LightnessSlider extends AbsCustomSlider {
	
	private int color;
	private ColorPickerView colorPicker;
	private Paint barPaint = PaintFactory.newPaint().build();
	private Paint handlePaint = PaintFactory.newPaint().build();
	/**
	 * The CLEAR transfer mode cuts a transparent disc, leaving a ring around the handle fill.
	 */
	private Paint borderPaint = PaintFactory.newPaint().color(Color.WHITE).xferMode(PorterDuff.Mode.CLEAR).build();
	
	public LightnessSlider(Context context) {
		super(context);
	}
	public LightnessSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LightnessSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void drawBar(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Stripe width is width/256 with a minimum of 2.
		int step = width / 256 > 2 ? width / 256 : 2;
		
		for (int x=0; x<=width; x+=step) {
			float fx = x;
			// Only the value channel changes per stripe, from 0 at x = 0 to 1 at x = width − 1.
			hsv[2] = fx / (width-1);
			barPaint.setColor(Color.HSVToColor(hsv));
			canvas.drawRect(fx, 0, fx+step, height, barPaint);
		}
	}
	/**
	 * 换色的时候
	 */
	@Override
	protected void onProgressChanged(float progress) {
		// The new lightness is passed straight to the colour picker, if one is linked.
		if(colorPicker != null) colorPicker.setLightness(progress);
	}
	
	@Override
	protected void drawHandler(Canvas canvas, float cx, float cy) {
		// The handle fill is computed from the base colour and the current progress.
		handlePaint.setColor(ColorUtils.colorAtLightness(color, progress));
		canvas.drawCircle(cx, cy, handlerRadius, borderPaint);
		canvas.drawCircle(cx, cy, handlerRadius * 0.75f, handlePaint);
	}
	
	public void setColorPicker(ColorPickerView colorPicker) {
		this.colorPicker = colorPicker;
	}
	
	public void setColor(int col) {
		color = col;
		// Progress starts at the colour's lightness; the bar is redrawn only once the bitmaps
		// exist.
		progress = ColorUtils.lightnessOfColor(col);
		if(barBitmap != null) {
			resetSlider();
			invalidate();
		}
	}
}
