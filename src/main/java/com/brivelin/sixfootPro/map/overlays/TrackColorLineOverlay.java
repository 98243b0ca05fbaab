/*
 * Draws a recorded track on a TileView as gradient-coloured segments, with arrow marks and start
 * and end discs. onDraw starts asyncLoad when the zoom level has changed or a refresh was
 * requested, but only if no load is already running. loadPoints then runs on an io thread and
 * fills geoPointList once, either from Realm or from the trip's way-point response, recording the
 * bounds and the maximum speed and elevation. It posts the auto-fit zoom to the main thread and
 * has the load-time projection build the pixel paths, per-segment colours and segment endpoints.
 * onDraw shares those lists and the start coordinates, and repaints them shifted and scaled to the
 * current view.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.graphics.Shader;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.utils.PathUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.velrolor.osm.util.GeoPoint;

public class TrackColorLineOverlay extends TileViewOverlay {

	private Disposable subscription;
	/**
	 * True while a load is in flight, so onDraw will not start a second one; loadPoints clears it
	 * on every exit path.
	 */
	private boolean mThreadRunned = false;

	/**
	 * Zoom level found by the last auto-fit; the fit always restarts from 22 and counts down.
	 */
	private int zoomLevel = 22;
	int mCenterLatitudeE6;
	int mCenterLongitudeE6;
	/**
	 * When true, the next autoZoomLevelAndPosition call re-fits the map to the track; the call
	 * clears it, so the fit runs once per request.
	 */
	private boolean needBaseZoom = true;

	private Path mPath;
	private List<Path> pathList = new ArrayList<>();
	private List<Path> pathListAnimation = new ArrayList<>();
	/**
	 * Each entry holds two points, the start and end pixel of the matching pathList segment, which
	 * onDraw uses as the gradient axis.
	 */
	private List<List<Point>> startEndPoints = new ArrayList<>();
	private List<Integer> colorList = new ArrayList<>();
	private List<GeoPoint> geoPointList = new ArrayList<>();
	/**
	 * Both start at 0 and are only raised, so a track whose speeds are all negative keeps 0 here.
	 */
	private float maxSpeed = 0, maxElevation = 0;// 最快速度和最高高度
	private boolean useElevationGradientColor;
	private Paint mPaint;
	private final int startEndRadius;
	private final int startEndBorderRadius;
	private Paint mPaintArrow;
	private Paint mPaintStart;
	private Paint mPaintEnd;
	private Paint mPaintWhite;

	/**
	 * These four bounds hold plain degrees; autoZoomLevelAndPosition multiplies them by 1E6. The
	 * max fields start at -10000, below any valid coordinate, so the first point always replaces
	 * them.
	 */
	private float mMinLatitudeE6 = Float.MAX_VALUE;
	private float mMinLongitudeE6 = Float.MAX_VALUE;
	private float mMaxLatitudeE6 = -10000F;
	private float mMaxLongitudeE6 = -10000F;

	protected boolean needRefresh = true;

	/**
	 * Caches the glyph width of the start label in slot 0; it is measured on the first draw only.
	 */
	private float[] widthHeight = new float[2];
	boolean isDrawing = false;

	private Point mStartCoords = new Point();
	private Point mEndCoords = new Point();
	private GeoPoint mBaseLocation = new GeoPoint(0, 0);
	private int mLastZoom = -1;
	private TileView.OpenStreetMapViewProjection mBasePj = null;
	private TileView mOsmv = null;

	private Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);

	{
		mPaintText.setColor(Color.WHITE);
		mPaintText.setTextSize(SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.map_marker_start_end_text));
	}

	public TrackColorLineOverlay() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeMiter(1.0F);
		mPaint.setAlpha(180);
		mPaint.setColor(Color.RED);

		int lineTickness = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_line_width);
		startEndRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
		startEndBorderRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
		mPaint.setStrokeWidth(lineTickness);

		mPaintArrow = new Paint(mPaint);
		mPaintArrow.setColor(Color.WHITE);
		// Stamps the arrow shape every 300 px along the whole track path, bending it to follow
		// curves.
		mPaintArrow.setPathEffect(new PathDashPathEffect(PathUtils.createArrowPath(), 300, 0, PathDashPathEffect.Style.MORPH));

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

	@Override
	public void Free() {
		if (subscription != null && !subscription.isDisposed()) {
			subscription.dispose();
		}

		if (mBasePj != null) {
			mBasePj.release();
		}
		if (mPath != null) {
			mPath.close();
		}

		if (mStartCoords != null) {
			mStartCoords.negate();
		}

		if (mEndCoords != null) {
			mEndCoords.negate();
		}

		super.Free();
	}

	/**
	 * Emptying the cached points makes the next loadPoints query the source again instead of
	 * reusing them.
	 */
	public void destroy() {
		geoPointList.clear();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void setTrackId(long trackId){}

	/**
	 * 是否需要用高程渐变颜色
	 */
	public boolean isUseElevationGradientColor() {
		return useElevationGradientColor;
	}

	/**
	 * 设置是否需要用高程渐变颜色
	 */
	public void setUseElevationGradientColor(boolean useElevationGradientColor) {
		this.useElevationGradientColor = useElevationGradientColor;
		needRefresh = true;
		if (mOsmv != null) mOsmv.postInvalidate();
	}

	/**
	 * Needs mOsmv, which is only set by onDraw. It reapplies the zoom and centre from the last
	 * auto-fit.
	 */
	public void restoreBestZoomAndCenter() {
		mOsmv.setZoomLevel(zoomLevel);
		mOsmv.setMapCenter(mCenterLatitudeE6, mCenterLongitudeE6);
	}

	/**
	 * defer delays loadPoints until subscription, so it runs on the io scheduler rather than the
	 * caller's thread. The boolean result is ignored, and Free disposes the stored subscription.
	 */
	private void asyncLoad() {
		subscription = Observable.defer(() -> Observable.just(loadPoints()))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe();
	}

	/**
	 * Returns false when there is nothing to load, and true otherwise. Points are fetched only
	 * while geoPointList is empty, so reloads after a zoom change only rebuild the pixel paths
	 * from the cached points.
	 */
	public boolean loadPoints() {
		long loadPointStartTime = System.currentTimeMillis();

		pathList.clear();
		startEndPoints.clear();
		colorList.clear();
		pathListAnimation.clear();
		mPath = null;

		if (CollectionUtils.isEmpty(geoPointList)) {
			if (TripDataInstance.getInstance().localTrack) {
				Realm realm = SixfootRealm.getInstance().getRealm();
				// Sorted by time ascending so the path follows the recorded order.
				RealmResults<RMGpsPointTable> pointTables = realm.where(RMGpsPointTable.class).equalTo("trackId", TripDataInstance.getInstance().trackId).findAll().sort("time", Sort.ASCENDING);

				if (pointTables != null) {

					if (pointTables.size() == 0) {
						// The Realm instance is closed before the early return, as it is on the
						// normal path.
						realm.close();
						mThreadRunned = false;
						mOsmv.postInvalidate();
						return false;
					}

					for (RMGpsPointTable p : pointTables) {
						GeoPoint point = GeoPoint.fromDouble(p.getLatitude(), p.getLongitude());
						point.setAccuracy(p.getAccuracy());
						point.setBearing(p.getBearing());
						point.setSpeed(p.getSpeed());
						point.setAltitude(p.getAltitude());
						point.setTime(p.getTime());

						maxSpeed = maxSpeed < p.getSpeed() ? p.getSpeed() : maxSpeed;
						maxElevation = maxElevation < p.getAltitude() ? (float) p.getAltitude() : maxElevation;

						geoPointList.add(point);
						mMinLatitudeE6 = mMinLatitudeE6 > p.getLatitude() ? (float) p.getLatitude() : mMinLatitudeE6;
						mMinLongitudeE6 = mMinLongitudeE6 > p.getLongitude() ? (float) p.getLongitude() : mMinLongitudeE6;
						mMaxLatitudeE6 = mMaxLatitudeE6 < p.getLatitude() ? (float) p.getLatitude() : mMaxLatitudeE6;
						mMaxLongitudeE6 = mMaxLongitudeE6 < p.getLongitude() ? (float) p.getLongitude() : mMaxLongitudeE6;
					}
				}
				realm.close();
			} else {
				ResponseWayPoints rwp = TripDataInstance.getInstance().wayPoints.getValue();
				if (rwp == null || rwp.data == null || rwp.data.size() == 0) {
					mThreadRunned = false;
					mOsmv.postInvalidate();
					return false;
				}

				// 直接计算最大最小值
				for (double[] d : rwp.data) {
					GeoPoint point = GeoPoint.fromDouble(d[1], d[2]);
					point.setAccuracy(0.0F);
					point.setBearing(0.0F);
					point.setSpeed((float) d[4]);
					point.setAltitude(d[3]);
					point.setTime((long) d[0]);
					geoPointList.add(point);
					mMinLatitudeE6 = mMinLatitudeE6 > d[1] ? (float) d[1] : mMinLatitudeE6;
					mMinLongitudeE6 = mMinLongitudeE6 > d[2] ? (float) d[2] : mMinLongitudeE6;
					mMaxLatitudeE6 = mMaxLatitudeE6 < d[1] ? (float) d[1] : mMaxLatitudeE6;
					mMaxLongitudeE6 = mMaxLongitudeE6 < d[2] ? (float) d[2] : mMaxLongitudeE6;
					maxSpeed = maxSpeed < d[4] ? (float) d[4] : maxSpeed;
					maxElevation = maxElevation < d[3] ? (float) d[3] : maxElevation;
				}
			}
		}

		if (!CollectionUtils.isEmpty(geoPointList)) {
			// The fit touches the map view, so it is posted to the main thread, while path
			// building continues here on the io thread.
			AndroidSchedulers.mainThread().scheduleDirect(this::autoZoomLevelAndPosition);
			// Fills pathList, colorList and startEndPoints, and sets mStartCoords, mEndCoords and
			// mBaseLocation, all in pixels of the projection captured when the load started.
			mPath = mBasePj.toPixelsColorPath(pathList, colorList, startEndPoints, useElevationGradientColor, geoPointList, mStartCoords, mEndCoords, mBaseLocation, maxSpeed, maxElevation);
		}

		// An empty path is turned into null so onDraw skips drawing.
		if (mPath != null && mPath.isEmpty()) {
			mPath = null;
		}

		mThreadRunned = false;
		// Clearing the flag first means the redraw this triggers draws the result instead of
		// starting another load, because mLastZoom already matches.
		mOsmv.postInvalidate();

		long loadPointFinishTime = System.currentTimeMillis() - loadPointStartTime;
		LogUtils.d("TrackThread finish wast = " + loadPointFinishTime);
		return true;
	}

	private void autoZoomLevelAndPosition() {
		if (needBaseZoom) {
			needBaseZoom = false;
			zoomLevel = 22;
			int minLatitudeE6 = (int) (mMinLatitudeE6 * 1E6);
			int minLongitudeE6 = (int) (mMinLongitudeE6 * 1E6);
			int maxLatitudeE6 = (int) (mMaxLatitudeE6 * 1E6);
			int maxLongitudeE6 = (int) (mMaxLongitudeE6 * 1E6);
			mCenterLatitudeE6 = (minLatitudeE6 + maxLatitudeE6) / 2;
			mCenterLongitudeE6 = (minLongitudeE6 + maxLongitudeE6) / 2;
			// A centre of exactly 0,0 ends the fit without moving the map; needBaseZoom stays
			// false.
			if (mCenterLatitudeE6 == 0 && mCenterLongitudeE6 == 0) return;
			// With the offset enabled, the centre and both corners are converted from WGS84 to
			// GCJ-02 so they line up with the tiles.
			if (mOsmv.isGpsOffsetEnabled()) {
				GeoPoint geoPointCenter = GPSPositionConvertUtils.wgs84ToGcj02(mCenterLatitudeE6 / 1E6, mCenterLongitudeE6 / 1E6);
				GeoPoint geoPointNortEast = GPSPositionConvertUtils.wgs84ToGcj02(minLatitudeE6 / 1E6, minLongitudeE6 / 1E6);
				GeoPoint geoPointSouthWest = GPSPositionConvertUtils.wgs84ToGcj02(maxLatitudeE6 / 1E6, maxLongitudeE6 / 1E6);
				mCenterLatitudeE6 = geoPointCenter.getLatitudeE6();
				mCenterLongitudeE6 = geoPointCenter.getLongitudeE6();
				minLatitudeE6 = geoPointNortEast.getLatitudeE6();
				minLongitudeE6 = geoPointNortEast.getLongitudeE6();
				maxLatitudeE6 = geoPointSouthWest.getLatitudeE6();
				maxLongitudeE6 = geoPointSouthWest.getLongitudeE6();
			}
			mOsmv.getTileSource().getTileSizeAt((float) zoomLevel);
			mOsmv.setMapCenter(mCenterLatitudeE6, mCenterLongitudeE6);
			mOsmv.setZoomLevel(zoomLevel);
			// zoom out until both corners of the track fit on screen, or zoom 0 is reached
			while (zoomLevel > 0) {
				GeoPoint npoint = new GeoPoint(minLatitudeE6, minLongitudeE6);
				GeoPoint spoint = new GeoPoint(maxLatitudeE6, maxLongitudeE6);
				Point nPoint = mOsmv.getProjection().toPixels(npoint);
				Point sPoint = mOsmv.getProjection().toPixels(spoint);
				boolean nb = nPoint.x >= 0 && nPoint.y >= 0 && nPoint.x <= mOsmv.getWidth() && nPoint.y <= mOsmv.getHeight();
				boolean sb = sPoint.x >= 0 && sPoint.y >= 0 && sPoint.x <= mOsmv.getWidth() && sPoint.y <= mOsmv.getHeight();
				if (nb == true && sb == true) {
					break;
				}
				zoomLevel--;
				mOsmv.setZoomLevel(zoomLevel);
			}
		}
	}

	public void autoZoom() {
		needBaseZoom = true;
		autoZoomLevelAndPosition();
	}

	/**
	 * Also requests a fresh auto-fit. invalidate, unlike postInvalidate, must be called on the UI
	 * thread.
	 */
	public void needRefresh() {
		needRefresh = true;
		needBaseZoom = true;
		if (mOsmv == null) {
			return;
		}
		mOsmv.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas, TileView mapView) {

		// A zoom change or a refresh request starts a reload and skips drawing this frame; panning
		// alone only reuses the built paths.
		if ((!mThreadRunned && (mLastZoom != mapView.getZoomLevel() || needRefresh))) {
			mOsmv = mapView;
			mLastZoom = mapView.getZoomLevel();
			mBasePj = mOsmv.getProjection();
			mThreadRunned = true;
			needRefresh = false;
			mPath = null;
			asyncLoad();
			return;
		}

		if (pathList.size() == 0 || colorList.size() == 0 || mPath == null) return;

		TileView.OpenStreetMapViewProjection pj = mapView.getProjection();
		Point screenPoint = new Point();
		// Finds where the base location sits on screen now.
		pj.toPixels(mBaseLocation, screenPoint);

		canvas.save();
		// Moves pixel mStartCoords onto the current screen position of mBaseLocation, so paths
		// built at load time follow panning without a rebuild. The scale around that point by
		// tileScale covers fractional zoom.
		canvas.translate(screenPoint.x - mStartCoords.x, screenPoint.y - mStartCoords.y);
		canvas.scale((float) mapView.tileScale, (float) mapView.tileScale, mStartCoords.x, mStartCoords.y);


		for (int i = 0; i < pathList.size(); i++) {
			mPaint.setPathEffect(null);
			mPaint.setStrokeJoin(Paint.Join.ROUND);

			Point startPoint = startEndPoints.get(i).get(0);
			Point endPoint = startEndPoints.get(i).get(1);

			// Segment i fades from colour i toward the next colour.
			int startColor = colorList.get((i >= colorList.size()) ? 0 : i);
			// The end index is capped at the last colour. For example, with 5 colours, i = 2 gives
			// index 3, and i = 3 gives 4 >= 4, so index 4.
			int endColor = colorList.get((i + 1 >= colorList.size() - 1) ? colorList.size() - 1 : i + 1);

			Shader shader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, startColor, endColor, Shader.TileMode.CLAMP);
			mPaint.setShader(shader);
			canvas.drawPath(pathList.get(i), mPaint);

		}

		canvas.drawPath(mPath, mPaintArrow);

		// The white disc is drawn first, so the coloured disc on top leaves a white ring when the
		// border radius is larger.
		canvas.drawCircle(mStartCoords.x, mStartCoords.y, startEndBorderRadius, mPaintWhite);
		canvas.drawCircle(mStartCoords.x, mStartCoords.y, startEndRadius, mPaintStart);

		if (widthHeight[0] == 0) {
			mPaintText.getTextWidths("起", widthHeight);

		}
		float w = widthHeight[0] / 2;
		// Half of ascent plus descent is the glyph's vertical centre relative to the baseline. For
		// example, ascent -30 and descent 8 give -11, so the baseline lands 11 px below the circle
		// centre.
		float h2 = (mPaintText.descent() + mPaintText.ascent()) / 2;

		canvas.drawText("起", mStartCoords.x - w, mStartCoords.y - h2, mPaintText);

		canvas.drawCircle(mEndCoords.x, mEndCoords.y, startEndBorderRadius, mPaintWhite);
		canvas.drawCircle(mEndCoords.x, mEndCoords.y, startEndRadius, mPaintEnd);

		// The end label reuses the width measured for the start label.
		canvas.drawText("终", mEndCoords.x - w, mEndCoords.y - h2, mPaintText);

		canvas.restore();
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView mapView) {

	}

	private synchronized void startAnimation() {
		// Spreads the segments over about 3000 ms; for example, 4 segments give 750 ms each. More
		// than 3000 segments would give 0, so it falls back to 1 ms.
		long delay = (3000 / pathList.size()) <= 0 ? 1 : (3000 / pathList.size());
		Thread thread = new Thread(() -> {

			// Checked inside the new thread, so a second call returns there while an earlier run
			// is still appending.
			if (isDrawing) return;
			for (int i = 0; i < pathList.size(); i++) {
				isDrawing = true;
				pathListAnimation.add(pathList.get(i));
				mOsmv.postInvalidate();
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isDrawing = false;
		});
		thread.start();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Forces the next onDraw to reload the track.
		needRefresh = true;
	}
}
