/*
 * Draws the tracks returned by a query on the Shown and Reference track properties, each as a
 * coloured path with a white dash overlay and green start and red end markers. onDraw starts
 * TrackThread on a single-thread executor when the zoom changes or a refresh is requested. The
 * worker clears and refills five parallel lists, and index i of each describes the same track. If
 * a loaded track is flagged as referencing, the worker posts zoomToTrack to the UI thread. That
 * method centres the map on the track's bounding box and zooms out until both corners fit.
 * needsZoomToTrack makes that zoom happen once per setNeedsRefresh or onRefresh call.
 */
package com.brivelin.sixfoot.overlays;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.obverio.maps.applib.utils.Ut;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.PathUtils;
import com.brivelin.sixfoot.utils.TrackHelper;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.GeoPoint;

/**
 * Overlay for displaying reference tracks.
 */
public class ReferenceTrackOverlaySoftware extends TileViewOverlay{

	private boolean unusedFlag;

	/**
	 * Written on the UI thread in onDraw and by the worker at the end of a computation; volatile
	 * so each side sees the other's writes.
	 */
	private volatile boolean isComputing = false;
	
	protected ExecutorService executor;
	
	/**
	 * When this is set to true if the track needs to be refreshed
	 */
	protected boolean needsRefresh;
	
	Canvas canvas;
	
	private int lastZoomLevel;
	/**
	 * Starts at 22 on every zoomToTrack call and is decreased there until the track's bounding box
	 * fits on screen.
	 */
	private int targetZoomLevel;
	/**
	 * Armed by setNeedsRefresh and onRefresh and disarmed by zoomToTrack, so one request centres
	 * the map at most once.
	 */
	private boolean needsZoomToTrack;

	private TileView.OpenStreetMapViewProjection projection;
	private TileView tileView;

	private TrackThread trackThread;
	
	/**
	 * startPoints, endPoints, trackPaths, trackOrigins and trackColors always have entries added
	 * together, one per track, so an index picks the same track in each.
	 */
	private List<Point> startPoints;
	private List<Point> endPoints;
	private List<Path> trackPaths;
	private List<GeoPoint> trackOrigins;
	private List<Integer> trackColors;
	private Paint pathPaint;
	/**
	 * Used for tracks whose stored colour is null or 0.
	 */
	private int defaultColor;
	private final int startEndRadius;
	private final int startEndBorderRadius;
	private Paint dashPaint;
	private Paint startPaint;
	private Paint endPaint;
	private Paint borderPaint;

	/**
	 * Centre of the last zoomed track's bounding box in microdegrees, converted when the GPS
	 * offset is enabled.
	 */
	int centerLat;
	int centerLon;

	public ReferenceTrackOverlaySoftware() {
		super();

		lastZoomLevel = -1;
		projection = null;
		tileView = null;
		trackThread = new TrackThread();
		trackThread.setName("ReferenceTrackOverlaySoftware Thread");
		executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("ReferenceTrackOverlaySoftware"));
		needsRefresh = true;
		needsZoomToTrack = false;
		targetZoomLevel = 22;

		trackColors = new ArrayList<Integer>();
		trackOrigins = new ArrayList<GeoPoint>();
		trackPaths = new ArrayList<Path>();
		startPoints = new ArrayList<Point>();
		endPoints = new ArrayList<Point>();

		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setAntiAlias(true); // 设置画笔为抗锯齿
		pathPaint.setStyle(Paint.Style.STROKE); // 设置画笔风格 空心
		pathPaint.setStrokeCap(Paint.Cap.ROUND); // 圆形画笔
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeMiter(1f); // 设置笔画的倾斜度
		pathPaint.setAlpha(180);
		defaultColor = Color.parseColor("#FF0000");
		pathPaint.setColor(defaultColor);

		int lineWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_line_width);
	    startEndRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
	    startEndBorderRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
	    
	    pathPaint.setStrokeWidth(lineWidth);

		dashPaint = new Paint(pathPaint);
		dashPaint.setColor(Color.WHITE);
		dashPaint.setPathEffect(new PathDashPathEffect(PathUtils.createDashShape(), 500, 0,
				PathDashPathEffect.Style.MORPH));

		startPaint = new Paint(pathPaint);
		startPaint.setColor(Color.GREEN);
		startPaint.setStyle(Paint.Style.FILL);

		endPaint = new Paint(pathPaint);
		endPaint.setColor(Color.RED);
		endPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint(pathPaint);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * Frees the resources that the overlay is taking.
	 */
	@Override
	public void Free() {
		if(projection!=null)
			projection.free();
		super.Free();
	}
	
	public void shutdownExecutor() {
		executor.shutdown();
	}

	/**
	 * Also arms the zoom-to-track step, even when state is false.
	 */
	public void setNeedsRefresh(boolean state)
	{
		this.needsRefresh = state;
		this.needsZoomToTrack = true;
	}
	
	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
	}
	
	@Override
	protected void onDraw(Canvas c, TileView tileView) {

	    canvas = c;

		// Starts a computation on a zoom change or refresh request unless one is running; this
		// frame draws nothing.
		if (!isComputing && (lastZoomLevel != tileView.getZoomLevel() || needsRefresh)) {
			this.tileView = tileView;
			lastZoomLevel = this.tileView.getZoomLevel();
			projection = this.tileView.getProjection();
			
			isComputing = true;
			needsRefresh = false;
			
			// start computing
			executor.execute(trackThread);
			return;
		}

		// The worker clears and refills the lists during a computation, so nothing is drawn while
		// one is running.
		if (isComputing || trackPaths.size() == 0) return;
		
        canvas.save();

        if ((startPoints != null) && (startPoints.size() > 0)) {
	        TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
	        Point p = new Point();
	        // The translation and scale are computed from the first track's start point and
	        // origin, and applied once to all the tracks drawn in the loop below.
	        Point origin = startPoints.get(0);
	        
	        pj.toPixels(this.trackOrigins.get(0), p);
	
	        canvas.translate(p.x - origin.x, p.y - origin.y);
	
		    canvas.scale(
		    	(float)tileView.scaleFactor,
		    	(float)tileView.scaleFactor,
		    	origin.x,
		    	origin.y);
	
		    for (int i = 0; i < startPoints.size(); i++) {
		    	Path path = this.trackPaths.get(i);

		    	// pathPaint is shared, so its colour is set again for every track before drawing.
		    	pathPaint.setColor(trackColors.get(i));
		    	
			    canvas.drawPath(path, pathPaint);
			    canvas.drawPath(path, dashPaint);
			    
			    Point sp = this.startPoints.get(i);
			    
				// 画起点和终点
				canvas.drawCircle(sp.x, sp.y, startEndBorderRadius, borderPaint);
				canvas.drawCircle(sp.x, sp.y, startEndRadius, startPaint);
				
				Point ep = this.endPoints.get(i);
				
				canvas.drawCircle(ep.x, ep.y, startEndBorderRadius, borderPaint);
				canvas.drawCircle(ep.x, ep.y, startEndRadius, endPaint);
			}
        }
	    canvas.restore();
	}

	/**
	 * Refreshes the track information.
	 */
	public void invalidateTrack() {
		needsRefresh = true;
		if (tileView != null) tileView.postInvalidate();
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		needsRefresh = true;
		// A refresh rebuilds the paths and also allows one more zoom to the referencing track.
		needsZoomToTrack = true;
	}
	
	@Override
	public void onMapIdChanged() {
		super.onMapIdChanged();
		needsRefresh = true;
	}

	/**
	 * Runs on the UI thread, posted by the worker, and does nothing unless a zoom was requested
	 * since the last one.
	 */
	private void zoomToTrack(long trackId) {
		if (!needsZoomToTrack)
			return;
		needsZoomToTrack = false;

		targetZoomLevel = 22;

		int lat, lon, lat1, lon1;

		lat1 = lat = 0;
		lon1 = lon = 0;

		// Builds one aggregate query for the bounding box of the track's waypoints; Locale.US
		// keeps the %d track id in plain ASCII digits.
		String sql=String.format(Locale.US,
			"select min(%s) as minLat, min(%s) as minLon,"
			+ "max(%s) as maxLat, max(%s) as maxLon"
			+ " from %s where %s=%d", 
			WayPointDao.Properties.Latitude.columnName,
			WayPointDao.Properties.Longitude.columnName,
			WayPointDao.Properties.Latitude.columnName,
			WayPointDao.Properties.Longitude.columnName,
			"WAY_POINT",
			WayPointDao.Properties.TrackId.columnName, trackId);
		
		Cursor cursor = TrackHelper.getInstance().getDao().getDatabase().rawQuery(sql, null);
		// If the cursor has no first row, all four bounds stay 0.
		if (cursor.moveToFirst()) {
			lat = (int) (cursor.getDouble(cursor.getColumnIndex("minLat")) * 1E6);
			lon = (int) (cursor.getDouble(cursor.getColumnIndex("minLon")) * 1E6);
			lat1 = (int) (cursor.getDouble(cursor.getColumnIndex("maxLat")) * 1E6);
			lon1 = (int) (cursor.getDouble(cursor.getColumnIndex("maxLon")) * 1E6);
		}

		if (!cursor.isClosed()) cursor.close();

		// Integer midpoint of the box, e.g. latitudes 30000000 and 30020000 give 30010000; sums of
		// microdegree values stay well inside int range.
		centerLat = (lat + lat1) / 2;
		centerLon = (lon + lon1) / 2;

		// Centre and both corners go through the same GPSPositionConvertUtils conversion the
		// recording overlays apply to live fixes.
		if (tileView.isGpsOffsetEnabled()) {
			GeoPoint p = GPSPositionConvertUtils.convertGeoPoint(centerLat/1e6,centerLon/1e6);
			GeoPoint p1 = GPSPositionConvertUtils.convertGeoPoint(lat/1e6,lon/1e6);
			GeoPoint p2 = GPSPositionConvertUtils.convertGeoPoint(lat1/1e6,lon1/1e6);
			centerLat = p.getLatitudeE6();
			centerLon = p.getLongitudeE6();
			lat = p1.getLatitudeE6();
			lon = p1.getLongitudeE6();
			lat1 = p2.getLatitudeE6();
			lon1 = p2.getLongitudeE6();
		}

		tileView.getTileSource().applyZoomLevel((float) targetZoomLevel);
		// A centre latitude of 0, as left when the cursor has no row, skips centring and zooming.
		if (centerLat != 0) tileView.setMapCenter(centerLat, centerLon);
		if (centerLat != 0) tileView.setZoomLevel(targetZoomLevel);

		// zoom out until both corners of the track's bounding box are visible
		if (centerLat != 0) {
			// Each pass projects both corners at the current zoom and stops when both lie inside
			// the view; otherwise it zooms out one level. For example, a box that first fits at
			// level 15 takes seven passes down from 22.
			while (true) {
				GeoPoint g1 = new GeoPoint(lat,lon);
				Point p1 = tileView.getProjection().toPixelPoint(g1);
				GeoPoint g2 = new GeoPoint(lat1,lon1);
				Point p2 = tileView.getProjection().toPixelPoint(g2);
				if (p1.x >= 0 && p1.y >= 0 && p1.x <= tileView.getWidth()
						&& p1.y <= tileView.getHeight() && p2.x >= 0 && p2.y >= 0
						&& p2.x <= tileView.getWidth()
						&& p2.y <= tileView.getHeight())
					break;
				tileView.setZoomLevel(--targetZoomLevel);
			}
		}
		
		Ut.logDebug("zoomLevel = " + targetZoomLevel);
		Ut.logDebug("mOsmv.getWidth() = " + tileView.getWidth());
		Ut.logDebug("mOsmv.getHeight() = " + tileView.getHeight());
	}

	/**
	 * Thread for computing the reference track paths that need to be displayed.
	 */
	private class TrackThread extends Thread {
		
		/**
		 * Precomputes the paths, colors and start/end points of the reference tracks.
		 */
		@Override
		public void run() {
			
			Ut.logDebug("TrackThread start");

			long startTime = System.currentTimeMillis();

			// Lists are emptied before the query, so onDraw must not read them while isComputing
			// is set.
			trackPaths.clear();
			trackColors.clear();
			startPoints.clear();
			endPoints.clear();
			trackOrigins.clear();
			
			// Zero means no track to zoom to; if several tracks are flagged as referencing, the
			// last one in query order wins.
			long trackIdToZoom = 0;
			
			QueryBuilder<Track> qb1 = TrackHelper.getInstance().getDao().queryBuilder();
			qb1.where( 
			        qb1.b(
			        		TrackDao.Properties.Shown.a( true),
			        		TrackDao.Properties.Reference.a( true)
			        		));
			LazyList<Track> tracks = qb1.e();
			for (Track t : tracks) {
				
				GeoPoint trackOrigin = new GeoPoint(0, 0);
				Point startPoint = new Point();
				Point endPoint = new Point();

				String sql=String.format(Locale.US, "select %s, %s from %s where %s=%d", 
						WayPointDao.Properties.Latitude.columnName,
						WayPointDao.Properties.Longitude.columnName,
						"WAY_POINT",
						WayPointDao.Properties.TrackId.columnName,
						t.getId());
				
				// One query per track, each passed with fresh objects to receive that track's
				// start point, end point and origin.
				Path path = projection.buildTrackPathWithEnds(
						TrackHelper.getInstance().getDao().getDatabase().rawQuery(sql, null),
						startPoint,
						endPoint,
						trackOrigin);
				
				// A null or 0 stored colour falls back to defaultColor.
				int trackColor = t.getTrackColor() == null ? 0 : t.getTrackColor();
						
				if (trackColor != 0) trackColors.add(trackColor);
				else trackColors.add(defaultColor);
				
				trackOrigins.add(trackOrigin);
				trackPaths.add(path);
				startPoints.add(startPoint);
				endPoints.add(endPoint);
				// isReferencing returns a Boolean, so null is checked before the comparison to
				// avoid unboxing a null.
				if ((t.isReferencing() != null) && (t.isReferencing() == true))
					trackIdToZoom = t.getId();
			}
			// Closes the lazily loaded result list once every track has been read.
			tracks.close();
			// Zooming is posted to the UI thread after all paths are built. If it changes the zoom
			// level, the next onDraw sees a different level and starts another computation.
			final long zoomTrackId = trackIdToZoom;
			if (zoomTrackId > 0) tileView.post(() -> zoomToTrack(zoomTrackId));

			// Cleared only after every list is complete, so onDraw draws only full sets of
			// parallel entries.
			isComputing = false;

			// Asks the UI thread to redraw with the new paths; the zoom posted just before runs
			// first.
			tileView.postInvalidate();

			Ut.logDebug("TrackThread finish wast = " + (System.currentTimeMillis() - startTime));			
		}
	}

	public void onDrawStart() {
	}
}
