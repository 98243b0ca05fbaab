/*
 * Lets a long press mark a spot on the tile map and show its coordinates. The touch point is
 * converted to a geo point, and a bottom sheet shows its longitude and latitude to six decimals.
 * The pin bitmap is drawn bottom-centered on that point until the sheet is dismissed.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.velrolor.osm.util.GeoPoint;

public class PoiInfoOverlay extends TileViewOverlay implements DialogInterface.OnDismissListener {

	private Bitmap mPoiBitmap = null;
	private final Paint mPaint = new Paint();
	private GeoPoint currentPoi;
	private Point screenCoords;
	/**
	 * The context is held weakly, and once it is collected a long press shows nothing.
	 */
	private WeakReference<Context> context;
	private TileView mTileView;

	public PoiInfoOverlay(Context context) {
		this.context = new WeakReference<>(context);
		mPoiBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.place_poi_selected_collected);
	}

	@Override
	protected void onDraw(Canvas c, TileView tileView) {
		if (currentPoi != null) {
			if (screenCoords == null) {
				screenCoords = new Point();
			}
			TileView.OpenStreetMapViewProjection projection = tileView.getProjection();
			projection.toPixels(currentPoi, screenCoords);
			c.drawBitmap(mPoiBitmap, screenCoords.x - mPoiBitmap.getWidth() / 2, screenCoords.y - mPoiBitmap.getHeight(), mPaint);
		}
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView tileView) {

	}

	@Override
	public int onLongPress(MotionEvent event, TileView view) {
		if (context == null || context.get() == null) {
			return 3;
		}
		mTileView = view;
		currentPoi = mTileView.getProjection().fromPixels(event.getX(), event.getY());
		BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context.get());
		bottomSheetDialog.setContentView(R.layout.pro_dialog_poi_info);
		bottomSheetDialog.setOnDismissListener(this);
		TextView tvInfoString = bottomSheetDialog.findViewById(com.velneria.ads.R.id.zx);
		// Shows longitude first, then latitude, formatted in the default locale.
		tvInfoString.setText(String.format(Locale.getDefault(), "经度：%.6f  纬度：%.6f", currentPoi.getLongitude(), currentPoi.getLatitude()));
		bottomSheetDialog.show();
		// Triggers onDraw, which draws the pin at currentPoi.
		mTileView.postInvalidate();
		return 3;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Clearing the point stops onDraw from drawing the pin.
		currentPoi = null;
		if (mTileView != null) {
			mTileView.postInvalidate();
		}
	}
}
