/*
 * Draws a north-arrow drawable in the left corner of the view, rotated around its own centre by
 * 360 minus the stored azimuth. drawAtTop chooses the top or bottom corner and margin insets it;
 * both are private with no setters, so they stay false and 0 and the arrow sits flush bottom-left.
 * setAzimuth only stores the angle, so a new angle shows on the next draw.
 */
package com.brivelin.sixfoot.maps.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brivelin.sixfoot.R;

/**
 * 指北针绘制
 * 
 */
public class CompassView extends View
{
	private boolean drawAtTop;
	private int margin;
	private float azimuth;
	private Drawable compassImage;
	private Context context;

	public CompassView(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Returns false only when loading throws OutOfMemoryError. onDraw then skips the arrow, and
	 * because the field stays null the load is retried on the next draw.
	 */
	private boolean getCompassImg(){
		if (compassImage == null)
		{
			try
			{
				compassImage = context.getResources().getDrawable(R.drawable.arrow_n);
			}
			catch (OutOfMemoryError e)
			{
				Ut.logDebug("OutOfMemoryError");
				e.printStackTrace();
				return false;			
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (getCompassImg())
		{
			canvas.save();
			if (drawAtTop)
			{
				// Canvas rotation is clockwise. An azimuth of 90 gives 270 degrees clockwise,
				// which is 90 counter-clockwise, so the arrow keeps pointing north.
				canvas.rotate(360f - azimuth, margin
						+ compassImage.getMinimumWidth() / 2, margin
						+ compassImage.getMinimumHeight() / 2);
				// Updates the Drawable bounds
				compassImage.setBounds(margin, margin, margin 
						+ compassImage.getMinimumWidth(), margin
						+ compassImage.getMinimumHeight());
			}
			else
			{
				canvas.rotate(360f - azimuth, margin
						+ compassImage.getMinimumWidth() / 2, getHeight()
						- compassImage.getMinimumHeight() / 2 - margin);
				// Updates the Drawable bounds
				compassImage.setBounds(margin, getHeight()
						- compassImage.getMinimumHeight() - margin, margin 
						+ compassImage.getMinimumWidth(), getHeight() - margin);
			}
			compassImage.draw(canvas);
			// Restoring undoes the rotation, so super.onDraw draws on an unrotated canvas.
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	public void setAzimuth(float azimuth){
		this.azimuth = azimuth;
	}

}
