/*
 * Draws the database's reference tracks as colored lines with arrows and start and end dots over a
 * tile map view. When no load is running and the zoom has changed or dirty is set, onDraw captures
 * the view's projection and hands one reusable loader task to a single-thread executor. Otherwise
 * it draws the cached paths. The loader rebuilds five parallel lists under trackLock, one entry
 * per track, and onDraw reads them under the same lock. After loading, it posts zoomToTrack if a
 * referencing track was found, which fits that track's bounds only when needsQuery is set.
 */
package com.brivelin.sixfoot.overlay;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;

import com.obverio.maps.applib.utils.CoordinateConverter;
import com.obverio.maps.applib.utils.DateParser;
import com.obverio.maps.applib.utils.NamedThreadFactory;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.IconPaths;
import com.brivelin.sixfoot.utils.TrackHelper;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import org.maps.core.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReferenceTrackOverlay2 extends TileViewOverlay {

	/**
	 * A single worker thread, so at most one load runs at a time and never on the drawing thread.
	 */
	protected ExecutorService executor = Executors
			.newSingleThreadExecutor(new NamedThreadFactory(
					"ReferenceTrackOverlaySoftware"));
	/**
	 * True from the moment onDraw submits a load until the loader finishes; while true, onDraw
	 * only draws cached data and never submits another load.
	 */
	private boolean loading = false;
	/**
	 * Forces a reload on the next onDraw; it is set by redraw, onRefresh, onMapIdChanged and
	 * requestReload.
	 */
	protected boolean dirty = true;
	private int zoomLevel = 22;
	/**
	 * Gates zoomToTrack so the camera moves once per request; it is set by requestReload and
	 * onRefresh and cleared when the zoom runs.
	 */
	private boolean needsQuery = false;
	/**
	 * Microdegrees (degrees times 1E6); zoomToTrack treats a center latitude of 0 as having no
	 * bounds.
	 */
	int centerLat, centerLon;
	/**
	 * -1 makes the first draw differ from any non-negative zoom level and so start a load.
	 */
	private int lastZoom = -1;
	/**
	 * Captured on each load so the loader builds its paths in this zoom's pixel space; Free
	 * releases it.
	 */
	private TileView.Projection projection = null;
	private boolean spareFlag;
	private TileView mapView = null;
	/**
	 * The same Runnable is reused for every load and runs on the executor's thread.
	 */
	private TrackLoaderThread loaderThread = new TrackLoaderThread();
	Canvas canvas;
	/**
	 * Index i of colors, geoPoints, paths, startPoints and endPoints all describe the same track;
	 * trackLock guards all five lists.
	 */
	private List<Integer> colors;
	private List<GeoPoint> geoPoints;
	private List<Path> paths;
	private List<Point> startPoints;
	private List<Point> endPoints;
	private final Object trackLock = new Object();
	private Paint linePaint;
	private Paint dashPaint;
	private Paint startPaint;
	private Paint endPaint;
	private Paint borderPaint;
	private int defaultColor;
	private final int endRadius;
	private final int borderRadius;

	public ReferenceTrackOverlay2() {
		super();
		loaderThread.setName("ReferenceTrackOverlaySoftware Thread");
		colors = new ArrayList<Integer>();
		geoPoints = new ArrayList<GeoPoint>();
		paths = new ArrayList<Path>();
		startPoints = new ArrayList<Point>();
		endPoints = new ArrayList<Point>();

		// Base paint; the other four paints copy it, so they share its width, round caps and alpha
		// 180 (about 71% opaque).
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setAntiAlias(true);

		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeCap(Cap.ROUND);
		linePaint.setStrokeJoin(Join.ROUND);
		linePaint.setStrokeMiter(1);
		linePaint.setAlpha(180);
		// Used when a track's color is null or 0.
		defaultColor = Color.parseColor("#FF0000");
		linePaint.setColor(defaultColor);
		// The pixel sizes come through the app singleton because this constructor receives no
		// Context.
		int width = SixfootApp.getInstance2().getResources()
				.getDimensionPixelSize(R.dimen.track_line_width);
		endRadius = SixfootApp.getInstance2().getResources()
				.getDimensionPixelSize(R.dimen.track_start_end_radius);
		borderRadius = SixfootApp.getInstance2().getResources()
				.getDimensionPixelSize(R.dimen.track_start_end_border_radius);
		linePaint.setStrokeWidth(width);

		dashPaint = new Paint(linePaint);
		dashPaint.setColor(Color.WHITE);
		// Stamps the arrow shape every 500 px along each path, bent to follow curves, in white
		// over the colored line.
		PathDashPathEffect pde = new PathDashPathEffect(
				IconPaths.createArrowPath(), 500, 0,
				PathDashPathEffect.Style.MORPH);

		dashPaint.setPathEffect(pde);

		startPaint = new Paint(linePaint);
		startPaint.setColor(Color.GREEN);
		startPaint.setStyle(Style.FILL);

		endPaint = new Paint(linePaint);
		endPaint.setColor(Color.RED);
		endPaint.setStyle(Style.FILL);

		// The border disc is drawn under each colored dot using borderRadius, so a white ring
		// shows if borderRadius is larger than endRadius.
		borderPaint = new Paint(linePaint);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Style.FILL);
	}

	@Override
	public void Free() {
		if (projection != null)
			projection.release();

		super.Free();
	}

	public void stop() {
		executor.shutdown();
	}

	/**
	 * The argument only decides whether the next draw reloads, while needsQuery is set in every
	 * case, so the next load that finds a referencing track will zoom to it.
	 */
	public void requestReload(boolean needsQuery) {
		dirty = needsQuery;
		this.needsQuery = true;
	}

	@Override
	protected void onDraw(Canvas c, TileView osmv) {
		this.canvas = c;
		// Example: if the zoom goes from 15 to 16 while idle, lastZoom is 15, so a load starts and
		// nothing is drawn in this frame.
		if (!loading
				&& ((lastZoom != osmv.getZoomLevel()) || dirty)) {
			mapView = osmv;
			lastZoom = osmv.getZoomLevel();


			projection = mapView.getProjection();
			// Set before execute so frames drawn during the load do not submit it again.
			loading = true;
			dirty = false;
			executor.execute(loaderThread);

		} else {
			synchronized (trackLock) {
			if (paths.size() == 0)
				return;
			c.save();


			if (startPoints != null && startPoints.size() > 0) {
				TileView.Projection tileProjection = osmv.getProjection();

				Point p = new Point();

				// Track 0 anchors the whole set. Its pixel start from load time is compared with
				// where its recorded geo point projects now. For example, a start of (100,200)
				// that now projects to (130,180) gives a translation of (30,-20).
				Point st = startPoints.get(0);
				tileProjection.toPixels(geoPoints.get(0), p);

				// paths were built in pixels at load time; shift and scale them to the current view
				c.translate(p.x - st.x, p.y - st.y);
				c.scale((float) osmv.scale, (float) osmv.scale, st.x,
						st.y);

				// The lists have equal lengths because the loader appends to all five in one
				// synchronized block.
				for (int i = 0; i < startPoints.size(); i++) {
					Path path = paths.get(i);
					// Only linePaint is recolored per track; dashPaint is a separate copy and
					// stays white.
					linePaint.setColor(colors.get(i));
					c.drawPath(path, linePaint);
					c.drawPath(path, dashPaint);

					Point startPoint = startPoints.get(i);
					c.drawCircle(startPoint.x, startPoint.y, borderRadius,
							borderPaint);
					c.drawCircle(startPoint.x, startPoint.y, endRadius,
							startPaint);

					Point endPoint = endPoints.get(i);
					c.drawCircle(endPoint.x, endPoint.y, borderRadius,
							borderPaint);
					c.drawCircle(endPoint.x, endPoint.y, endRadius, endPaint);

				}

			}
			// Undoes the translation and scale so later drawing on this canvas is unaffected.
			c
					.restore();
			}

		}

	}


	/**
	 * mapView is assigned only in onDraw, so before the first draw this just marks the overlay
	 * dirty.
	 */
	public void redraw() {
		this.dirty = true;
		if (mapView != null)
			mapView.postInvalidate();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		dirty = true;
		// Both flags are set, so a refresh reloads the tracks and may zoom again; a map id change
		// reloads without zooming.
		needsQuery = true;
	}

	@Override
	public void onMapIdChanged() {
		super.onMapIdChanged();
		dirty = true;
	}

	public void onDetach() {
	}

	@Override
	protected void onDrawFinished(Canvas canvas, TileView view) {
	}

	private class TrackLoaderThread extends Thread {

		@Override
		public void run() {
			DateParser.log("TrackThread start");

			long startTime = System.currentTimeMillis();

			// The lists are cleared before the query runs, so draws during the load find no paths
			// and return early.
			synchronized (trackLock) {
			paths.clear();
			colors.clear();
			startPoints.clear();
			endPoints.clear();
			geoPoints.clear();
			}

			QueryBuilder<Track> queryBuilder = TrackHelper.getInstance().getTrackDao()
					.queryBuilder();
			queryBuilder.where(queryBuilder.b(
							TrackDao.Properties.IsReferencing.a(true),
							TrackDao.Properties.IsReferenceInList.a(true)));
			LazyList<Track> tracks = queryBuilder
					.e();
			// Holds the id of the last loaded track whose IsReferencing is true; a value of 0 or
			// less means no zoom.
			long refTrackId = 0;
			for (Track track : tracks) {
				// These three objects are given to buildPath with the cursor and then stored, so
				// whatever buildPath writes into them is what onDraw anchors and draws.
				GeoPoint p = new GeoPoint(0, 0);
				Point startPoint = new Point();
				Point endPoint = new Point();
				String query = String
						.format(
								"select %s, %s from %s where %s=%d",
								WayPointDao.Properties.Latitude.e,
								WayPointDao.Properties.Longitude.e,
								"WAY_POINT",
								WayPointDao.Properties.TrackId.e,
								track.getId());
				Cursor cursor = TrackHelper.getInstance().getTrackDao()
						.getDatabase().rawQuery(
								query, null);
				Path path = projection.buildPath(cursor,
						startPoint, endPoint, p);

				int trackColor;
				// A null color becomes 0, and 0 falls back to defaultColor, so both null and 0
				// draw red.
				if (track.getTrackColor() == null) {
					trackColor = 0;
				} else {
					trackColor = track.getTrackColor();
				}
				// All five lists are appended together under the lock to keep their indexes
				// aligned for onDraw.
				synchronized (trackLock) {
				if (trackColor != 0) {
					colors.add(trackColor);
				} else {
					colors.add(defaultColor);
				}
				geoPoints.add(p);
				paths.add(path);
				startPoints.add(startPoint);
				endPoints.add(endPoint);
				}
				if (track.getIsReferencing() != null
						&& track
								.getIsReferencing()) {
					refTrackId = track.getId();
				}
			}
			tracks.close();

			// zoomToTrack changes the view, so it is posted to the view's thread instead of
			// running on this worker.
			if (refTrackId > 0) {

				final long zoomTrackId = refTrackId;
				mapView.post(() -> zoomToTrack(zoomTrackId));
			}

			// The next onDraw sees the same zoom and a clear dirty flag, so it takes the drawing
			// branch with the new paths.
			loading = false;
			mapView.postInvalidate();

			DateParser
					.log("TrackThread finish wast = "
							+ (System.currentTimeMillis() - startTime));
		}

	}


	private void zoomToTrack(long trackId) {
		// The flag is consumed here, so later loads do not move the camera again until a new
		// request sets it.
		if (needsQuery) {
			needsQuery = false;
			zoomLevel = 22;
			int b_maxLat = 0;
			int b_minLat = 0;
			int b_maxLon = 0;
			int b_minLon = 0;
			// Locale.US keeps the formatted track id in ASCII digits whatever the device locale.
			String query = String.format(Locale.US,
					"select min(%s) as minLat, min(%s) as minLon,"
							+ "max(%s) as maxLat, max(%s) as maxLon from %s "
							+ "where %s=%d", WayPointDao.Properties.Latitude.e,
							WayPointDao.Properties.Longitude.e,
							WayPointDao.Properties.Latitude.e,
							WayPointDao.Properties.Longitude.e, "WAY_POINT",
							WayPointDao.Properties.TrackId.e, trackId);

			Cursor cursor = TrackHelper.getInstance().getTrackDao()
					.getDatabase().rawQuery(
							query, null);

			if (cursor.moveToFirst()) {
				// Degrees are scaled to microdegrees and truncated; for example, 48.1371549
				// becomes 48137154.
				b_minLat = (int) (cursor.getDouble(cursor
						.getColumnIndex("minLat")) * 1E6);
				b_minLon = (int) (cursor.getDouble(cursor
						.getColumnIndex("minLon")) * 1E6);
				b_maxLat = (int) (cursor.getDouble(cursor
						.getColumnIndex("maxLat")) * 1E6);
				b_maxLon = (int) (cursor.getDouble(cursor
						.getColumnIndex("maxLon")) * 1E6);
			}

			// The bounds stay 0 when no row is returned, which makes centerLat 0 and skips the
			// centering and fitting below.
			if (!cursor.isClosed()) {
				cursor.close();
			}
			// Integer midpoint; for example, minLat 48000000 and maxLat 48200000 give 48100000.
			centerLat = (b_maxLat + b_minLat) / 2;
			centerLon = (b_maxLon + b_minLon) / 2;

			// The center and both corners are run through CoordinateConverter so they match the
			// view's coordinate system before fitting.
			if (mapView.needsCoordinateConversion()) {

				GeoPoint center = CoordinateConverter.convert(
						(double) centerLat / 1E6, (double) centerLon / 1E6);
				GeoPoint min = CoordinateConverter.convert((double) b_minLat / 1E6,
						(double) b_minLon / 1E6);
				GeoPoint max = CoordinateConverter.convert((double) b_maxLat / 1E6,
						(double) b_maxLon / 1E6);
				centerLat = center.getLatitudeE6();
				centerLon = center.getLongitudeE6();

				b_minLat = min.getLatitudeE6();
				b_minLon = min.getLongitudeE6();
				b_maxLat = max.getLatitudeE6();
				b_maxLon = max.getLongitudeE6();

			}
			// Starts fully zoomed in at 22; the loop below zooms out from here.
			mapView.getController().setZoom((float) zoomLevel);

			if (centerLat != 0) {
				mapView.setMapCenter(
						centerLat,
						centerLon);

			}

			if (centerLat != 0) {
				mapView.setZoomLevel(zoomLevel);

			}

			if (centerLat != 0) {
				// zoom out until both corners of the track's bounding box are on screen
				while (zoomLevel > 0) {

					// The projection is fetched again on each pass because the previous pass
					// changed the zoom level.
					Point zMin = mapView
							.getProjection().toScreenPoint(
									new GeoPoint(b_minLat, b_minLon));
					Point zMax = mapView
							.getProjection().toScreenPoint(
									new GeoPoint(b_maxLat, b_maxLon));

					// Both corners must lie inside the view, edges included; with a width of 1080,
					// x = 1080 passes and x = 1081 fails.
					if (zMin.x >= 0 && zMin.y >= 0 && zMin.x <= mapView.getWidth()
							&& zMin.y <= mapView.getHeight() && zMax.x >= 0
							&& zMax.y >= 0 && zMax.x <= mapView.getWidth()
							&& zMax.y <= mapView.getHeight()) {
						break;
					}
					// Starts at zoom 22 and steps out one level per pass until both corners lie
					// inside 0..width and 0..height, or zoom 0 is reached.
					zoomLevel--;
					mapView.setZoomLevel( zoomLevel);

				}
			}
			DateParser.log("zoomLevel = " + zoomLevel);
			DateParser.log("mOsmv.getWidth() = " + mapView.getWidth());
			DateParser.log("mOsmv.getHeight() = " + mapView.getHeight());

		}
	}

}
