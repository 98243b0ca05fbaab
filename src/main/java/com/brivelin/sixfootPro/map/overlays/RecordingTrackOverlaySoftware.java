/*
 * Draws one stored GPS track on a tile map as a line with white arrow dashes and a marker at its
 * anchor point, and extends the line with live fixes. When the zoom level changes or a refresh is
 * requested, onDraw clears the path, records the map's projection and starts a background load.
 * loadPoints then reads the track's points from Realm in time order and projects them into a pixel
 * path plus an anchor (a base pixel and its geographic point), and hands these to the main thread.
 * Later frames move the cached path by how far the anchor has shifted and scale it by tileScale,
 * rather than projecting each point again. While a load is in flight, mThreadRunned blocks further
 * loads and drops live points.
 */
package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.location.Location;
import android.util.Log;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.PathUtils;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.velrolor.osm.util.GeoPoint;

public class RecordingTrackOverlaySoftware extends TileViewOverlay {
	private Path mPath;
	private Paint mPaint;
	private Paint mPaintArrow;
	private Paint mPaintEnd;

	/**
	 * mBaseCoords is the pixel position that mBaseLocation had under mBasePj when mPath was built;
	 * onDraw uses the pair as the anchor that places the cached path on the current view.
	 */
	private Point mBaseCoords;
	private GeoPoint mBaseLocation;
	private TileView.OpenStreetMapViewProjection mBasePj;

	private TileView mOsmv;

	private int mLastZoom;
	/**
	 * Set from the start of a load until its results are published; while it is set, onDraw starts
	 * no new load and addNewPoint drops fixes.
	 */
	private boolean mThreadRunned = false;

	private boolean needRefresh = true;

	private static final String TAG = RecordingTrackOverlaySoftware.class.getSimpleName();
	private static final int BEST_ACCURACY = 8;
	List<GeoPoint> geoPointList = new ArrayList<>();

	private boolean useAlgorithm = true;
	private long trackId;
	private final int startEndRadius;
	private final int startEndBorderRadius;
	private Paint mPaintStart;
	private Paint mPaintWhite;
	private IOnTapedPointListener onTapedPointListener;


	/**
	 * This only flags a reload. mOsmv is dereferenced without a check, so an onDraw call must have
	 * set it first.
	 */
	public void setUseAlgorithm(boolean val) {
		useAlgorithm = val;
		needRefresh = true;
		mOsmv.invalidate();
	}

	public boolean isUseAlgorithm() {
		return useAlgorithm;
	}

	public RecordingTrackOverlaySoftware(Context context, long trackID) {
		super();

		setContext(context);
		mBaseCoords = new Point();
		mBaseLocation = new GeoPoint(0, 0);
		mLastZoom = -1;
		mBasePj = null;
		mOsmv = null;
		this.trackId = trackID;

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeMiter(1);
		mPaint.setAlpha(180);
		mPaint.setColor(Color.parseColor("#0083FF"));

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


	/**
	 * Because of defer, loadPoints runs on the io scheduler and not on the caller's thread. Its
	 * boolean result reaches the main thread unused, because loadPoints publishes its own results.
	 */
	private void asyncLoad() {
		Observable.defer(() -> Observable.just(loadPoints()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}



	/**
	 * Each early exit clears mThreadRunned and requests a redraw, so a later frame can try again.
	 * On success the path and its anchor are swapped in by one main-thread task, so onDraw, also
	 * on the main thread, always reads a path together with the anchor from the same load.
	 */
	private boolean loadPoints() {
		long startTime = System.currentTimeMillis();
		geoPointList.clear();

		// -1 means no track; onDraw has already set mPath to null, so nothing is drawn.
		if (trackId == -1) {  // do nothing if trackId invalid
			mThreadRunned = false;
			mOsmv.postInvalidate();
			return false;
		}

		Realm realm = SixfootRealm.getInstance().getRealm();

		// Sorting by time keeps the line in recording order.
		RealmResults<RMGpsPointTable> locations = realm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId)
				.findAll()
				.sort("time", Sort.ASCENDING);

		if (locations == null || locations.size() == 0) {
			realm.close();
			mThreadRunned = false;
			mOsmv.postInvalidate();
			return false;
		}

		for (RMGpsPointTable l : locations) {
			GeoPoint pt = GeoPoint.fromDouble(l.getLatitude(), l.getLongitude());
			pt.setAccuracy(l.getAccuracy());
			pt.setBearing(l.getBearing());
			pt.setSpeed(l.getSpeed());
			pt.setAltitude(l.getAltitude());
			pt.setTime(l.getTime());
			geoPointList.add(pt);
		}

		List<Location> algoList = new ArrayList<>();

		final Point baseCoords = new Point();
		final GeoPoint baseLocation = new GeoPoint(0, 0);
		// toPixelsPath gets local baseCoords and baseLocation objects and not the fields, so the
		// path now on screen keeps its own anchor until the swap below.
		Path path = mBasePj.toPixelsPath(geoPointList, baseCoords, null, baseLocation);
		// An empty path counts as no path, so onDraw skips drawing.
		if (path != null && path.isEmpty()) {
			path = null;
		}

		final Path loaded = path;
		AndroidSchedulers.mainThread().scheduleDirect(() -> {
			mPath = loaded;
			mBaseCoords = baseCoords;
			mBaseLocation = baseLocation;
			mThreadRunned = false;
			mOsmv.postInvalidate();
		});
		Log.d(TAG, "TrackThread finish wast = " + (System.currentTimeMillis() - startTime));
		realm.close();
		return true;
	}

	/**
	 * results[0] holds the distance in metres from Location.distanceBetween; the later slots are
	 * for bearings.
	 */
	private float getDistance(Location loc1, Location loc2) {
		float[] results = new float[2];
		Location.distanceBetween(loc1.getLatitude(), loc1.getLongitude(), loc2.getLatitude(), loc2.getLongitude(),
				results);
		return results[0];
	}

	/**
	 * true makes the next onDraw reload the track; the null check lets this run before the first
	 * draw.
	 */
	public void setNeedRefresh(boolean need) {
		needRefresh = need;
		if (mOsmv != null) {
			mOsmv.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas, TileView osmv) {
		// A frame that starts a load draws nothing; the track comes back when loadPoints posts an
		// invalidate.
		if (!mThreadRunned && (mLastZoom != osmv.getZoomLevel() || needRefresh)) {
			mOsmv = osmv;
			mLastZoom = mOsmv.getZoomLevel();
			mBasePj = mOsmv.getProjection();
			mThreadRunned = true;
			needRefresh = false;
			mPath = null;
			asyncLoad();
			return;
		}

		if (null == mPath) {
			return;
		}

		TileView.OpenStreetMapViewProjection pj = osmv.getProjection();

		final Point screenCoords = new Point();
		pj.toPixels(mBaseLocation, screenCoords);

		canvas.save();
		// The translation moves the cached path by the anchor's shift. For example, an anchor
		// built at (100, 200) that now projects to (130, 180) moves the path by (30, -20). Scaling
		// about the anchor then keeps the anchor where it is.
		canvas.translate(screenCoords.x - mBaseCoords.x, screenCoords.y - mBaseCoords.y);
		canvas.scale((float) osmv.tileScale, (float) osmv.tileScale, mBaseCoords.x, mBaseCoords.y);
		canvas.drawPath(mPath, mPaint);

		// Failures in the arrow or marker drawing are only printed, so canvas.restore below still
		// runs.
		try {
			canvas.drawPath(mPath, mPaintArrow);
			// The white disc goes down first and the green one on top, so white shows as a ring
			// wherever startEndBorderRadius is larger.
			canvas.drawCircle(mBaseCoords.x, mBaseCoords.y, startEndBorderRadius, mPaintWhite);
			canvas.drawCircle(mBaseCoords.x, mBaseCoords.y, startEndRadius, mPaintStart);
		} catch (Exception e) {
			e.printStackTrace();
		}

		canvas.restore();
	}

	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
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
	 * Adds a live fix in the pixel space of mBasePj, the projection the path was built with, so
	 * the fix shares the path's anchor. Fixes that arrive during a load, or before the first draw,
	 * are dropped.
	 */
	public void addNewPoint(double latitude, double longitude) {
		if (mThreadRunned) {
			return;
		}

		if (mOsmv == null) {
			return;
		}

		GeoPoint geoPoint = null;
		// With the GPS offset enabled, the WGS-84 fix is converted to GCJ-02. Otherwise the
		// degrees are truncated to integer microdegrees, so 51.5 becomes 51500000.
		if (mOsmv.isGpsOffsetEnabled()) {
			geoPoint = GPSPositionConvertUtils.wgs84ToGcj02(latitude, longitude);
		} else {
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

	/**
	 * A different map needs a new projection, so this flags a reload.
	 */
	@Override
	public void onMapIdChanged() {
		super.onMapIdChanged();

		needRefresh = true;

	}

	/**
	 * Takes effect at the next load; this method does not start one.
	 */
	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	/**
	 * Releases the projection that the last load captured.
	 */
	public void Free() {
		if (mBasePj != null) {
			mBasePj.release();
		}

		super.Free();
	}

	public void setOnTapedPointListener(IOnTapedPointListener onTapedPointListener) {
		this.onTapedPointListener = onTapedPointListener;
	}
}
