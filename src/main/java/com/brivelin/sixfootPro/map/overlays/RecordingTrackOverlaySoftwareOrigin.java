/*
 * Draws GPS points stored in Realm as a line on a tile map, with white arrow dashes, a marker at
 * its anchor point and a highlight on the point the user taps. When the zoom level changes or a
 * refresh is requested, onDraw captures the projection and submits the one TrackThread to a
 * single-thread executor. That thread rebuilds the pixel path from every RMGpsPointTable row and
 * sets mPath and its anchor while holding the overlay's monitor. onDraw holds the same lock while
 * it moves the cached path by the anchor's shift and scales it by tileScale. Taps are hit-tested
 * against geoPointList, and addNewPoint adds live fixes while no load is running.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.util.Log;
import android.view.MotionEvent;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.PathUtils;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.GeoPoint;

public class RecordingTrackOverlaySoftwareOrigin extends TileViewOverlay {
	private Path mPath;
	private Paint mPaint;
	private Paint mPaintArrow;
	private Paint mPaintEnd;

	private Point mBaseCoords;
	private GeoPoint mBaseLocation;
	private TileView.OpenStreetMapViewProjection mBasePj;

	private TileView mOsmv;

	private int mLastZoom;
	private boolean mThreadRunned = false;
	/**
	 * With one worker thread, loads run one after another; the same TrackThread object is
	 * submitted each time as a Runnable.
	 */
	protected ExecutorService mThreadExecutor = Executors
			.newSingleThreadExecutor(new SimpleThreadFactory("RecordingTrack"));

	protected boolean needRefresh = true;

	private static final String TAG = RecordingTrackOverlaySoftware.class.getSimpleName();

	/**
	 * Side length in pixels of the square hit box around each track point in onSingleTapUp.
	 */
	private static final int TAP_POINT_WIDTH = 100;

	/**
	 * TrackThread fills this list and onSingleTapUp reads it, skipping the read while a load is
	 * running.
	 */
	private final List<GeoPoint> geoPointList = new ArrayList<>();

	private boolean useAlgorithm = true;
	/**
	 * The point matched by the last tap; onDraw circles it, and a tap that hits no point clears
	 * it.
	 */
	private GeoPoint currentTapedPoint;
	private final int startEndRadius;
	private final int startEndBorderRadius;
	private Paint mPaintStart;
	private Paint mPaintWhite;
	private IOnTapedPointListener onTapedPointListener;


	public void setUseAlgorithm(boolean val) {
		useAlgorithm = val;
		needRefresh = true;
		mOsmv.invalidate();
	}

	public boolean isUseAlgorithm() {
		return useAlgorithm;
	}

	public RecordingTrackOverlaySoftwareOrigin(Context context) {
		super();

		setContext(context);
		mBaseCoords = new Point();
		mBaseLocation = new GeoPoint(0, 0);
		mLastZoom = -1;
		mBasePj = null;
		mOsmv = null;

		// Created once and reused for every load.
		mThread = new TrackThread();
		mThread.setName("Current Track thread");

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeMiter(1);
		mPaint.setAlpha(180);
		mPaint.setColor(Color.parseColor("#ffA565FE"));

		final int hw = getContext().getResources().getDimensionPixelSize(R.dimen.track_line_width);
		startEndRadius = getContext().getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
		startEndBorderRadius = getContext().getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
		mPaint.setStrokeWidth(hw);

		mPaintArrow = new Paint(mPaint);
		mPaintArrow.setColor(Color.WHITE);
		mPaintArrow.setPathEffect(new PathDashPathEffect(PathUtils.makeArraw(),
				500f, 0.0f, PathDashPathEffect.Style.MORPH));

		mPaintStart = new Paint(mPaint);
		mPaintStart.setColor(Color.GREEN);
		mPaintStart.setStyle(Paint.Style.FILL);
		mPaintEnd = new Paint(mPaint);
		mPaintEnd.setColor(Color.RED);
		mPaintEnd.setStyle(Paint.Style.FILL);

		mPaintWhite = new Paint(mPaint);
		mPaintWhite.setColor(Color.WHITE);
		mPaintWhite.setStyle(Paint.Style.FILL);

	}


	private TrackThread mThread;

	/**
	 * Reads every point row, unfiltered and unsorted, so the line follows the order that Realm
	 * returns.
	 */
	private class TrackThread extends Thread {

		@Override
		public void run() {
			Log.d("", "TrackThread start");
			long startTime = System.currentTimeMillis();
			// Clearing mPath under the lock makes onDraw stop drawing the old path while the new
			// one is built.
			synchronized (RecordingTrackOverlaySoftwareOrigin.this) {
				mPath = null;
			}
			geoPointList.clear();

			Realm realm = SixfootRealm.getInstance().getRealm();

			RealmResults<RMGpsPointTable> locations = realm.where(RMGpsPointTable.class).findAll();

			for (RMGpsPointTable l : locations) {
				GeoPoint pt = GeoPoint.fromDouble(l.getLatitude(), l.getLongitude());
				pt.setAccuracy(l.getAccuracy());
				pt.setBearing(l.getBearing());
				pt.setSpeed(l.getSpeed());
				pt.setAltitude(l.getAltitude());
				pt.setTime(l.getTime());
				geoPointList.add(pt);
			}

			// toPixelsPath is given the mBaseCoords and mBaseLocation fields themselves, so it
			// runs under the lock to keep onDraw from reading an anchor that is only partly
			// updated.
			synchronized (RecordingTrackOverlaySoftwareOrigin.this) {
				mPath = mBasePj.toPixelsPath(geoPointList, mBaseCoords, null, mBaseLocation);
				if (mPath != null && mPath.isEmpty()) {
					mPath = null;
				}
			}

			// This is cleared only after the path is set, so no new load can start before this
			// one's result is in place. postInvalidate is used because this code runs off the main
			// thread.
			mThreadRunned = false;
			mOsmv.postInvalidate();
			realm.close();
			Log.d("", "TrackThread finish wast = " + (System.currentTimeMillis() - startTime));
		}

	}

	@Override
	public void Free() {
		if (mBasePj != null) {
			mBasePj.release();
		}
		mThreadExecutor.shutdown();
		super.Free();
	}

	private float getDistance(Location loc1, Location loc2) {
		float[] results = new float[2];
		Location.distanceBetween(loc1.getLatitude(), loc1.getLongitude(), loc2.getLatitude(), loc2.getLongitude(),
				results);
		return results[0];
	}

	public void setNeedRefresh(boolean need) {
		needRefresh = need;
		if (mOsmv != null) {
			mOsmv.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas, TileView osmv) {
		// A frame that starts a load draws nothing; TrackThread posts an invalidate when it
		// finishes.
		if (!mThreadRunned && (mLastZoom != osmv.getZoomLevel() || needRefresh)) {
			mOsmv = osmv;
			mLastZoom = mOsmv.getZoomLevel();
			mBasePj = mOsmv.getProjection();
			mThreadRunned = true;
			needRefresh = false;
			mThreadExecutor.execute(mThread);
			return;
		}

		// The lock is held for the whole draw, so TrackThread cannot replace mPath or the anchor
		// partway through a frame.
		synchronized (this) {
		if (null == mPath) {
			return;
		}

		TileView.OpenStreetMapViewProjection pj = osmv.getProjection();

		final Point screenCoords = new Point();
		pj.toPixels(mBaseLocation, screenCoords);

		canvas.save();
		// For example, an anchor built at (100, 200) that now projects to (130, 180) moves the
		// path by (30, -20). Scaling about the anchor then keeps the anchor fixed.
		canvas.translate(screenCoords.x - mBaseCoords.x, screenCoords.y - mBaseCoords.y);
		canvas.scale((float) osmv.tileScale, (float) osmv.tileScale, mBaseCoords.x, mBaseCoords.y);
		canvas.drawPath(mPath, mPaint);

		canvas.drawPath(mPath, mPaintArrow);
		canvas.drawCircle(mBaseCoords.x, mBaseCoords.y, startEndBorderRadius, mPaintWhite);
		canvas.drawCircle(mBaseCoords.x, mBaseCoords.y, startEndRadius, mPaintStart);


		canvas.restore();

		// The highlight is drawn after restore, in screen pixels from the current projection, so
		// it is not moved or scaled with the cached path. Its radius is a fixed 20 pixels.
		canvas.save();
		if (currentTapedPoint != null) {
			Point pt = new Point();
			pj.toPixels(currentTapedPoint, pt);
			canvas.drawCircle(pt.x, pt.y, 20, mPaintWhite);
		}
		canvas.restore();
		}
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
	}


	@Override
	public boolean onSingleTapUp(MotionEvent event, TileView mapView) {
		if (!mThreadRunned) {
			final TileView.OpenStreetMapViewProjection pj = mapView.getProjection();
			Rect rect = new Rect();
			Point pt = new Point();
			currentTapedPoint = null;
			for (GeoPoint tmpPoint : geoPointList) {
				if (mThreadRunned) {
					break;
				}
				// Points are projected with the map's bearing so their boxes line up on a rotated
				// map.
				pj.toPixels(tmpPoint, mapView.getBearing(), pt);
				// The hit box is TAP_POINT_WIDTH wide and tall, centred on the point. For example,
				// a point at (300, 400) gives the box (250, 350) to (350, 450). Rect.contains
				// excludes the right and bottom edges, so a tap exactly at y 450 misses.
				int startX = pt.x - TAP_POINT_WIDTH / 2;
				int startY = pt.y - TAP_POINT_WIDTH / 2;
				rect.set(startX, startY, startX + TAP_POINT_WIDTH, startY + TAP_POINT_WIDTH);
				if (rect.contains((int) event.getX(), (int) event.getY())) {
					currentTapedPoint = tmpPoint;
					mOsmv.invalidate();
					if (onTapedPointListener != null) {
						onTapedPointListener.onTapedPoint(tmpPoint);
					}
					break;
				}
			}

		}
		return super.onSingleTapUp(event, mapView);
	}

	/**
	 * Forces a reload on the next frame.
	 */
	public void onResume() {
		needRefresh = true;

		if (mOsmv != null) mOsmv.postInvalidate();
	}


	public void onPause() {
	}

	/**
	 * Adds a live fix in the pixel space of mBasePj so it shares the path's anchor. Fixes that
	 * arrive during a load, or before the first draw, are dropped.
	 */
	public void addNewPoint(double latitude, double longitude) {
		if (mThreadRunned) {
			return;
		}

		if (mOsmv == null) {
			return;
		}

		GeoPoint geoPoint = null;
		if (mOsmv.isGpsOffsetEnabled()) {
			geoPoint = GPSPositionConvertUtils.wgs84ToGcj02(latitude, longitude);
		} else {
			// The degrees are truncated to integer microdegrees, so 51.5 becomes 51500000.
			geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		}

		Point screenPoint = mBasePj.toPixels(geoPoint);

		// The first point starts the path and becomes its anchor, so the translation in onDraw is
		// zero until the map moves.
		if (mPath == null) {
			mPath = new Path();
			mPath.setLastPoint(screenPoint.x, screenPoint.y);
			mBaseLocation = geoPoint;
			mBaseCoords = screenPoint;
		} else {
			mPath.lineTo(screenPoint.x, screenPoint.y);
		}

		mOsmv.invalidate();
	}

	/**
	 * Only flags a reload for the next frame.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();

		needRefresh = true;
	}

	public void setOnTapedPointListener(IOnTapedPointListener onTapedPointListener) {
		this.onTapedPointListener = onTapedPointListener;
	}
}
