/*
 * Draws a list of footprint records on a tile map as photo popups, each showing a rounded
 * thumbnail and a count, and opens a footprint screen when one is tapped. Thumbnails load on a
 * background thread through Glide and are cached by each record's link data. Nothing appears until
 * a cached thumbnail exists, and each finished load redraws the map. On the first draw after
 * needRefresh, the overlay finds the bounding box of all footprints, centers the map on it and
 * zooms out from level 22 until both corners fit. The map view is captured in onDraw, so setTapId
 * and getGeoPoint need at least one draw to have happened first.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.map.overlays.listener.FootprintPopupViewListener;
import com.brivelin.v2.biz.myfootprint.MyFootprintWithTagActivity;
import com.brivelin.v2.entity.ResponseFootprintWithTag;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

import org.velrolor.osm.util.GeoPoint;

public class MyFootprintOverlay extends TileViewOverlay {
	/**
	 * Tap indexes are list positions, 0 or more, so onSingleTapUp's "greater than NO_TAP" test
	 * accepts any hit.
	 */
	public static final int NO_TAP = -9999;

	/**
	 * Set by needRefresh and setDisplayFootprint. onDraw clears it once it has recomputed the
	 * bounds.
	 */
	private boolean mNeedUpdateList = true;
	int mCenterLatitudeE6;
	int mCenterLongitudeE6;
	private boolean needShowReferenceFootprint;
	/**
	 * Once setGpsStatusGeoPoint sets this to false, onDraw stops recomputing bounds and
	 * auto-zooming, and nothing in this class sets it back to true.
	 */
	private boolean mCanUpdateList = true;
	private ArrayList<ResponseFootprintWithTag> mFootPrints;

	private boolean displayFootprint = true;

	private GeoPoint mLastMapCenter;
	private int mLastZoom;
	/**
	 * Makes autoZoomLevelAndPosition run once for each needRefresh.
	 */
	private boolean needBaseZoom = true;
	private TileView mOsmv;
	private int zoomLevel = 22;
	private float maxSpeed = 0;
	private float maxElevation = 0;

	/**
	 * Despite the E6 suffix, these hold plain degrees. They are reset to extremes so the first
	 * footprint replaces them, since -10000 is below any valid latitude or longitude.
	 */
	private float mMinLatitudeE6 = Float.MAX_VALUE;
	private float mMinLongitudeE6 = Float.MAX_VALUE;
	private float mMaxLatitudeE6 = -10000;
	private float mMaxLongitudeE6 = -10000;

	private final Drawable marker;
	private final Drawable markerSelected;
	private final int mMarkerWidth;
	private final int mMarkerHeight;
	private final Point mMarkerHotSpot;

	/**
	 * Keyed by link data. As a WeakHashMap it may drop an entry once its key string is no longer
	 * referenced elsewhere, and that footprint's thumbnail is then loaded again.
	 */
	private final WeakHashMap<String, Bitmap> bitmapCacheArray = new WeakHashMap<>(1);

	private int mTapId = NO_TAP;

	/**
	 * One popup view renders every footprint. It is filled, laid out and drawn onto the canvas
	 * once per item and never attached to a window.
	 */
	private View mPopupView;

	private final FootprintPopupViewListener popupViewListener;

	private float mDensity;
	private final int MAX_PHOTO_SIZE;


	public MyFootprintOverlay(Context applicationContext, FootprintPopupViewListener popupViewListener) {
		this.setContext(applicationContext);
		this.popupViewListener = popupViewListener;
		marker = getContext().getResources().getDrawable(R.drawable.icon_poi_footprint_pic);
		markerSelected = getContext().getResources().getDrawable(R.drawable.ic_footprint_marker_selected);
		mMarkerWidth = marker.getIntrinsicWidth();
		mMarkerHeight = marker.getIntrinsicHeight();
		mMarkerHotSpot = new Point(0, mMarkerHeight);
		mLastMapCenter = null;
		mLastZoom = -1;

		mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.pro_part_my_footprint_popup, null, false);

		mDensity = getContext().getResources().getDisplayMetrics().density;

		// For example, a density of 3 gives 300 pixels.
		MAX_PHOTO_SIZE = (int) (100.0f * mDensity);
	}

	public void setFootPrints(ArrayList<ResponseFootprintWithTag> poiList) {
		// Keeps the caller's list by reference, so later add and remove calls here change that
		// list as well.
		this.mFootPrints = poiList;
		needRefresh();
	}

	public void clearPoiList() {
		if (mFootPrints != null)
			mFootPrints.clear();
	}

	/**
	 * Ignores its arguments. It only stops list updates and clears the selection.
	 */
	public void setGpsStatusGeoPoint(int track_id, GeoPoint pos, String altitude, String accuracy) {
		this.mCanUpdateList = false;
		mTapId = NO_TAP;
	}

	@Override
	public void onDraw(Canvas c, TileView osmv) {
		if (!displayFootprint)
			return;
		TileView.OpenStreetMapViewProjection pj = osmv.getProjection();
		Point screenCoords = new Point();
		this.mOsmv = osmv;

		if (this.mCanUpdateList) {
			GeoPoint centerGeoPoint = osmv.getMapCenter();
			GeoPoint topLeftGeoPoint = pj.fromPixels(0f, 0f);
			// Both values are half the visible span, measured from the center to the top-left
			// corner of the view.
			double degreeVertical = Math.abs(centerGeoPoint.getLongitude() - topLeftGeoPoint.getLongitude());
			double degreeHorizontal = Math.abs(centerGeoPoint.getLatitude() - topLeftGeoPoint.getLatitude());
			// An empty list leaves mNeedUpdateList set, so the bounds are computed on the first
			// draw after footprints arrive.
			if (this.mNeedUpdateList && (!CollectionUtils.isEmpty(mFootPrints))) {
				mLastMapCenter = centerGeoPoint;
				mLastZoom = osmv.getZoomLevel();
				this.mNeedUpdateList = false;
				mMinLatitudeE6 = Float.MAX_VALUE;
				mMinLongitudeE6 = Float.MAX_VALUE;
				mMaxLatitudeE6 = -10000;
				mMaxLongitudeE6 = -10000;

				for (ResponseFootprintWithTag poi : mFootPrints) {
					// For example, latitudes 30.1 and 30.5 leave a minimum of 30.1 and a maximum
					// of 30.5.
					mMinLatitudeE6 = mMinLatitudeE6 > poi.getLat() ? (float) poi.getLat() : mMinLatitudeE6;
					mMinLongitudeE6 = mMinLongitudeE6 > poi.getLon() ? (float) poi.getLon() : mMinLongitudeE6;
					mMaxLatitudeE6 = mMaxLatitudeE6 < poi.getLat() ? (float) poi.getLat() : mMaxLatitudeE6;
					mMaxLongitudeE6 = mMaxLongitudeE6 < poi.getLon() ? (float) poi.getLon() : mMaxLongitudeE6;
				}

				autoZoomLevelAndPosition();
			}
		}

		Point selectedPointScreen = null;
		if (mFootPrints != null)
			drawItems(c, pj, screenCoords, selectedPointScreen);

	}

	private void autoZoomLevelAndPosition() {
		if (this.needBaseZoom) {
			this.needBaseZoom = false;

			this.zoomLevel = 22;

			// With bounds of 30.1 and 30.5, this gives 30100000 and 30500000, and the center
			// latitude becomes 30300000.
			int minLatE6 = (int) (mMinLatitudeE6 * 1e6);
			int minLonE6 = (int) (mMinLongitudeE6 * 1e6);
			int maxLatE6 = (int) (mMaxLatitudeE6 * 1e6);
			int maxLonE6 = (int) (mMaxLongitudeE6 * 1e6);
			this.mCenterLatitudeE6 = (minLatE6 + maxLatE6) / 2;
			this.mCenterLongitudeE6 = (minLonE6 + maxLonE6) / 2;

			// A midpoint of exactly 0,0 leaves the map's center and zoom unchanged.
			if (mCenterLatitudeE6 == 0 && mCenterLongitudeE6 == 0) {
				return;
			}

			// The box and center go through the same conversion that getGeoPoint applies to
			// markers, so the fit test matches where the markers are drawn.
			if (mOsmv.isGpsOffsetEnabled()) {
				GeoPoint centerG = GPSPositionConvertUtils.wgs84ToGcj02(mCenterLatitudeE6 / 1e6, mCenterLongitudeE6 / 1e6);
				GeoPoint minG = GPSPositionConvertUtils.wgs84ToGcj02(minLatE6 / 1e6, minLonE6 / 1e6);
				GeoPoint maxG = GPSPositionConvertUtils.wgs84ToGcj02(maxLatE6 / 1e6, maxLonE6 / 1e6);
				mCenterLatitudeE6 = centerG.getLatitudeE6();
				mCenterLongitudeE6 = centerG.getLongitudeE6();
				minLatE6 = minG.getLatitudeE6();
				minLonE6 = minG.getLongitudeE6();
				maxLatE6 = maxG.getLatitudeE6();
				maxLonE6 = maxG.getLongitudeE6();
			}

			mOsmv.getTileSource().getTileSizeAt((float) zoomLevel);
			mOsmv.setMapCenter(mCenterLatitudeE6, mCenterLongitudeE6);

			// The fit starts at zoom 22, and the loop below steps out one level at a time.
			mOsmv.setZoomLevel(zoomLevel);

			// Zoom out until both corners of the bounding box are on screen, or zoom 0 is reached
			for (int i = 0; zoomLevel > 0 && (mOsmv.getProjection().toPixels(
					new GeoPoint(minLatE6, minLonE6)).x < 0
					|| mOsmv.getProjection().toPixels(new GeoPoint(minLatE6, minLonE6)).y < 0
					|| mOsmv.getProjection().toPixels(new GeoPoint(minLatE6, minLonE6)).x > mOsmv
					.getWidth()
					|| mOsmv.getProjection().toPixels(new GeoPoint(minLatE6, minLonE6)).y > mOsmv
					.getHeight()
					|| mOsmv.getProjection().toPixels(new GeoPoint(maxLatE6, maxLonE6)).x < 0
					|| mOsmv.getProjection().toPixels(new GeoPoint(maxLatE6, maxLonE6)).y < 0
					|| mOsmv.getProjection().toPixels(new GeoPoint(maxLatE6, maxLonE6)).x > mOsmv
					.getWidth()
					|| mOsmv.getProjection().toPixels(new GeoPoint(maxLatE6, maxLonE6)).y > mOsmv
					.getHeight()); i++) {
				zoomLevel -= 1;

				mOsmv.setZoomLevel(zoomLevel);
			}

			// Zooms out one more level, leaving a margin around the box. A fitted level of 3 or
			// below is kept as it is.
			if (this.zoomLevel > 3) {
				zoomLevel -= 1;
				mOsmv.setZoomLevel(zoomLevel);
			}
		}
	}

	/**
	 * Items are projected and drawn in list order, so later items paint over earlier ones. This is
	 * the order getMarkerAtPoint reverses when it searches from the end.
	 */
	private boolean drawItems(Canvas c, TileView.OpenStreetMapViewProjection pj, Point screenCoords, Point selectedPointScreen) {
		for (int i = 0; i < this.mFootPrints.size(); ++i) {
			GeoPoint geoPoint = getGeoPoint(mFootPrints.get(i));
			pj.toPixels(geoPoint, screenCoords);
			selectedPointScreen = new Point(screenCoords);
			pj.toPixels(geoPoint, screenCoords);

			onDrawPopup(c, i, screenCoords);
		}

		if (selectedPointScreen != null)
			this.onDrawSelectedItem(c, selectedPointScreen);
		return true;
	}

	/**
	 * Reports whether the center has moved more than 70% of either half-span away from
	 * mLastMapCenter.
	 */
	private boolean isLostCenter(GeoPoint centerGeoPoint, double degreeV, double degreeH) {
		return degreeV * 0.7 < Math.abs(centerGeoPoint.getLongitude() - mLastMapCenter.getLongitude())
				|| (degreeH * 0.7 < Math.abs(centerGeoPoint.getLatitude() - mLastMapCenter.getLatitude()));
	}

	/**
	 * On a cache hit, the popup becomes a square the width of the bitmap plus 20, with its bottom
	 * center on the point. For example, a bitmap 100 wide at point (500,800) gives a 120x120 popup
	 * translated to (440,680). On a miss, this item draws nothing during this pass.
	 */
	private void onDrawPopup(Canvas canvas, int index, final Point items) {
		ResponseFootprintWithTag poi = mFootPrints.get(index);
		ImageView ivPhoto = mPopupView.findViewById(R.id.footprint_view);
		TextView tvCount = mPopupView.findViewById(R.id.bottom_textView);
		tvCount.setText(String.valueOf(poi.getCnt()));
		String footprintId = poi.getLink_data();
		String thumbUrl = poi.getThumbnail_url();

		Bitmap bitmap = bitmapCacheArray.get(footprintId);
		if (bitmap != null && !bitmap.isRecycled()) {

			ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

			ivPhoto.setImageBitmap(bitmap);

			int bitmapWidth = bitmap.getWidth();

			int measureViewWidth = bitmapWidth + 20;
			// Passing 0 for both specs measures the popup unconstrained, and the following layout
			// then forces the fixed square size.
			mPopupView.measure(0, 0);

			mPopupView.layout(0, 0,
					measureViewWidth, measureViewWidth);


			// Save and restore keep this translation from shifting the next item.
			canvas.save();

			canvas.translate(items.x - measureViewWidth / 2, items.y - measureViewWidth);

			mPopupView.draw(canvas);

			canvas.restore();
		} else {

			ivPhoto.setImageResource(R.drawable.default_photo);
			// The item first appears when the load's onNext caches the bitmap and invalidates the
			// map.
			asyncLoadBitmap(ivPhoto, footprintId, thumbUrl);
		}

	}

	/**
	 * Crops the centered square, then masks it to a rectangle with 12-pixel rounded corners. For
	 * example, 400x300 starts at x = 200 - 150 = 50 and keeps a 300x300 square.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output;
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			output = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
		} else {
			output = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
		}
		Bitmap cropped = output;
		output = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12;

		paint.setAntiAlias(true);
		// The canvas starts transparent. SRC_IN then keeps bitmap pixels only where the rounded
		// rectangle was painted, which leaves the corners clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(cropped, rect, rect, paint);

		return output;
	}


	/**
	 * Places the marker drawable so its bottom center sits on the point.
	 */
	private void onDrawItem(Canvas canvas, int index, final Point items) {
		Drawable markerToDraw = marker;
		final int markerWidth = mMarkerWidth;
		final int markerHeight = mMarkerHeight;
		final int markerLeft = items.x - markerWidth / 2;
		final int markerTop = items.y - markerHeight;
		markerToDraw.setBounds(markerLeft, markerTop, markerLeft + markerWidth, markerTop + markerHeight);
		markerToDraw.draw(canvas);
	}

	// Nothing is drawn for the selected item.
	private void onDrawSelectedItem(Canvas canvas, final Point items) {
		final int x = items.x;
		final int halfMarkerWidth = mMarkerWidth / 2;
		final int y = items.y;
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {

	}

	/**
	 * The hit box is the popup's current size above the point, and the search runs from the last
	 * item so the topmost popup wins. Every item uses the size from the last layout in
	 * onDrawPopup. Before any thumbnail has been drawn, that size is 0x0 and no tap matches.
	 */
	private int getMarkerAtPoint(int eventX, int eventY, TileView view) {
		if (mFootPrints != null) {
			final TileView.OpenStreetMapViewProjection pj = view.getProjection();
			final Rect rect = new Rect();
			final Point mCurScreenCoords = new Point();
			for (int i = mFootPrints.size() - 1; i >= 0; i--) {

				pj.toPixels(getGeoPoint(mFootPrints.get(i)),
						view.getBearing(), mCurScreenCoords);
				final int thesoldwidth = 0;
				int left = mCurScreenCoords.x - mPopupView.getWidth() / 2 - (int) (thesoldwidth * mDensity);
				final int right = left + mPopupView.getWidth() + (int) (thesoldwidth * mDensity);
				final int top = mCurScreenCoords.y - mPopupView.getHeight() - (int) (thesoldwidth * mDensity);
				final int bottom = top + mPopupView.getHeight() + (int) (thesoldwidth * mDensity);


				rect.set(left, top, right, bottom);

				if (rect.contains(eventX, eventY)) {
					return i;

				}

			}

		}
		return NO_TAP;

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event, TileView mapView) {
		// A hit opens the tagged footprint screen with "region" and the record's link data. A miss
		// after an earlier hit asks the listener to hide the popup.
		int tapId = getMarkerAtPoint((int) event.getX(), (int) event.getY(), mapView);
		if (tapId > NO_TAP) {
			mTapId = tapId;
			MyFootprintWithTagActivity.Companion.start(getContext(), mFootPrints.get(tapId).getTag(), "region", mFootPrints.get(tapId).getLink_data());
			return super.onSingleTapUp(event, mapView);
		} else if (mTapId != NO_TAP) {
			if (popupViewListener != null)
				popupViewListener.onHideFootprintPopupView(0);
		}
		mTapId = NO_TAP;
		return super.onSingleTapUp(event, mapView);
	}


	/**
	 * Centers the map on the footprint, then recenters on the point 20% down the view, so the
	 * footprint moves lower. With a height of 1000, it goes from y=500 to y=800.
	 */
	private void centerMapViewByFootprint(TileView mapView, int tappedId) {
		mapView.setMapCenter(getGeoPoint(mFootPrints.get(tappedId)));
		float center = 0.2f;
		GeoPoint targetPoint = mapView.getProjection().fromPixels(
				mapView.getWidth() / 2, (mapView.getHeight() * center));
		mapView.setMapCenter(targetPoint);
	}

	/**
	 * targetId must be a valid index, and onDraw must already have run, because
	 * centerMapViewByFootprint projects through mOsmv.
	 */
	public void setTapId(int targetId) {
		mTapId = targetId;
		centerMapViewByFootprint(mOsmv, mTapId);
		invalidateMap();
	}


	/**
	 * Toggles the selection off on a repeat tap and onto a new id otherwise. It returns false in
	 * every case.
	 */
	protected boolean isSameTap(int id, int x, int y) {
		if (mTapId == id) {
			mTapId = NO_TAP;
		} else {
			mTapId = id;
		}
		return false;
	}

	/**
	 * Throws NullPointerException before the first onDraw. Without the offset, degrees are
	 * truncated to microdegrees, so 30.1234567 becomes 30123456.
	 */
	private GeoPoint getGeoPoint(ResponseFootprintWithTag poi) {
		Objects.requireNonNull(mOsmv, "mOsmv can not be null");

		if (mOsmv.isGpsOffsetEnabled()) {
			return GPSPositionConvertUtils.wgs84ToGcj02(poi.getLat(), poi.getLon());
		}
		return new GeoPoint((int) (poi.getLat() * 1E6), (int) (poi.getLon() * 1E6));
	}


	/**
	 * Adding a footprint does not redraw or refit the map, so that takes a later needRefresh or
	 * invalidate.
	 */
	public void addNewFootprint(ResponseFootprintWithTag newFootprint) {
		if (mFootPrints == null) {
			mFootPrints = new ArrayList<>();
		}
		mFootPrints.add(newFootprint);
	}

	/**
	 * The id is cast and used as a list position, so 2 removes the third entry.
	 */
	public void deleteFootprintById(long deletedId) {
		synchronized (mFootPrints) {
			mFootPrints.remove((int) deletedId);
			mTapId = NO_TAP;
			if (mOsmv != null)
				mOsmv.postInvalidate();
		}
	}

	public void deleteTapedFootprint() {
		if (mFootPrints == null || mFootPrints.size() == 0 ||
				mTapId == NO_TAP) return;
		// The int argument selects remove(int), which removes by position.
		mFootPrints.remove(mTapId);
		mTapId = NO_TAP;
		if (mOsmv != null)
			mOsmv.postInvalidate();
	}

	public void updateTapedFootprint(String updateBriefContent) {
		if (mFootPrints == null || mFootPrints.size() == 0) return;


	}

	private void showCurrentPosition(int index) {
	}

	/**
	 * The load runs on the io scheduler and delivers on the main thread. If loadThumbBitmap
	 * returns null, just(null) fails inside defer and the empty onError drops it, so a later draw
	 * tries again.
	 */
	private void asyncLoadBitmap(ImageView imageView, String footprintId, String thumbUrl) {
		Observable.defer(() -> Observable.just(loadThumbBitmap(imageView.getContext(), thumbUrl)))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Bitmap>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Bitmap bitmap) {
						bitmapCacheArray.put(footprintId, bitmap);
						invalidateMap();
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Glide's submit().get() blocks until the image is ready, which is why this runs only from
	 * asyncLoadBitmap's io thread. Any failure returns null.
	 */
	private Bitmap loadThumbBitmap(Context context, String thumbUrl) {
		try {

			return getRoundedCornerBitmap(Glide.with(context)
					.asBitmap()
					.load(thumbUrl)
					.submit()
					.get());
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean showNext() {

		return true;
	}

	public boolean showForward() {


		return true;
	}

	/**
	 * Setting both flags makes the next draw recompute the bounds and refit the zoom.
	 */
	public void needRefresh() {
		this.mNeedUpdateList = true;
		this.needBaseZoom = true;
		invalidateMap();
	}

	public void clearFootprints() {
		// Only the reference flag is reset, and the footprint list is left unchanged.
		this.needShowReferenceFootprint = false;
	}

	public void setNeedShowReferenceFootprint(boolean needShowReferenceFootprint) {
		this.needShowReferenceFootprint = needShowReferenceFootprint;
	}

	public boolean isDisplayFootprint() {
		return this.displayFootprint;
	}

	/**
	 * Does not invalidate the map, so the change appears on the next draw.
	 */
	public void setDisplayFootprint(boolean displayFootprint) {
		this.displayFootprint = displayFootprint;
		this.mNeedUpdateList = true;
	}

	private void invalidateMap() {
		if (mOsmv != null)
			mOsmv.invalidate();
	}

	private void clearBitmapCache() {
		// Each bitmap is recycled before the map is cleared, so anything still holding one can no
		// longer draw it.
		for (Map.Entry<String, Bitmap> entry : bitmapCacheArray.entrySet()) {
			if (entry.getValue() != null && !entry.getValue().isRecycled()) {
				entry.getValue().recycle();
			}
		}
		bitmapCacheArray.clear();
	}

	@Override
	public void Free() {
		super.Free();
		clearBitmapCache();
	}

	public interface OnItemLongPressListener<PoiPoint> {
		boolean onItemLongPress(final int index, final PoiPoint item);

	}


	public interface OnItemTapListener<PoiPoint> {
		boolean onItemTap(final int index, final PoiPoint item);

	}
}
