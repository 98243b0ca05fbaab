package com.brivelin.sixfoot.maps.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.brivelin.sixfoot.maps.view.TileView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;

/**
 * The user's position on the legacy map (absent from the tree; written from its callers, of which the
 * built download screen only creates it): a dot at the phone's last known fix, shifted by the place's
 * map offset as LastLocationFinder gives it. Without a fix nothing is drawn.
 */
public class MyLocationOverlay extends TileViewOverlay {

	private final LastLocationFinder locationFinder;
	private final Context context;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Point point = new Point();

	public MyLocationOverlay(Context context) {
		this.context = context;
		this.locationFinder = new LastLocationFinder(context);
		paint.setColor(Color.BLUE);
	}

	@Override
	public void draw(Canvas canvas, TileView tileView) {
		Location location;
		try {
			location = locationFinder.getLastBestLocation();
		} catch (SecurityException e) {
			location = null;
		}
		if (location == null) {
			return;
		}
		tileView.getProjection().toPixels(locationFinder.toGeoPoint(context, location), point);
		canvas.drawCircle(point.x, point.y, 8 * context.getResources().getDisplayMetrics().density, paint);
	}
}
