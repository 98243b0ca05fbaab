/*
 * Draws the recorded track as an Android Path, stroked in a solid colour with a white dashed
 * overlay and a start marker. When the zoom level changes or a refresh is requested, onDraw hands
 * the current projection to TrackThread on a single-thread executor and returns. The worker builds
 * a path from every WAY_POINT_TEMP row, publishes the path and its origin together under the
 * overlay's monitor, and posts an invalidate so the next onDraw draws it. Between rebuilds,
 * addPoint extends the path in pixel coordinates of the projection captured at the last rebuild.
 */
package com.brivelin.sixfoot.overlays;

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
import com.brivelin.sixfoot.dao.WayPointTempDao;
import com.brivelin.sixfoot.utils.PathUtils;
import com.brivelin.sixfoot.utils.TrackHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.GeoPoint;

/**
 * Overlay for displaying current track.
 */
public class RecordingTrackOverlaySoftware extends TileViewOverlay{

	/**
	 * Set in onDraw before submission and cleared by the worker; while set, onDraw starts no new
	 * computation and addPoint drops fixes.
	 */
	private volatile boolean isComputing = false;
	
	protected ExecutorService executor;
	
	/**
	 * When this is set to true if the track needs to be refreshed
	 */
	protected boolean needsRefresh;
	
	Canvas canvas;
	
	private int lastZoomLevel;
	
	private TileView.OpenStreetMapViewProjection projection;
	private TileView tileView;

	private TrackThread trackThread; 
	
	/**
	 * The worker replaces this object and originGeoPoint with new ones instead of mutating them,
	 * so the snapshot taken in onDraw never changes under it.
	 */
	private Point originPoint;
	
	private GeoPoint originGeoPoint;
	
	private Paint linePaint;
	private final int startEndRadius;
	private final int startEndBorderRadius;
	private Paint dashPaint;
	private Paint startPaint;
	private Paint endPaint;
	private Paint borderPaint;
	
	/**
	 * Published by the worker under the overlay's monitor together with both origin fields.
	 */
	private Path trackPath;
	
	public RecordingTrackOverlaySoftware() {
		super();

		originPoint = new Point();
		originGeoPoint = new GeoPoint(0, 0);

	    lastZoomLevel = -1;
	    projection = null;
	    tileView = null;
	    trackThread = new TrackThread();
	    trackThread.setName("Current Track thread");
	    executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("RecordingTrack"));
	    needsRefresh = true;
	    
	    linePaint = new Paint( Paint.ANTI_ALIAS_FLAG);
	    linePaint.setAntiAlias( true);		// 设置画笔为抗锯齿
	    linePaint.setStyle( Paint.Style.STROKE);	// 设置画笔风格 空心
	    linePaint.setStrokeCap( Paint.Cap.ROUND);	// 圆形画笔
	    linePaint.setStrokeJoin( Paint.Join.ROUND);
	    linePaint.setStrokeMiter(1f);		// 设置笔画的倾斜度
	    linePaint.setAlpha(180);
		
		linePaint.setColor(Color.parseColor("#ffA565FE"));
		
	    int lineWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_line_width);
	    startEndRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
	    startEndBorderRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
	    
	    linePaint.setStrokeWidth(lineWidth);

		dashPaint = new Paint(linePaint);
		dashPaint.setColor(Color.WHITE);
		dashPaint.setPathEffect(new PathDashPathEffect(PathUtils.createDashShape(), 500, 0,
				PathDashPathEffect.Style.MORPH));

		startPaint = new Paint(linePaint);
		startPaint.setColor(Color.GREEN);
		startPaint.setStyle(Paint.Style.FILL);

		endPaint = new Paint(linePaint);
		endPaint.setColor(Color.RED);
		endPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint(linePaint);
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
	 * Passing false withdraws a pending rebuild request; passing true makes the next onDraw
	 * rebuild even at an unchanged zoom.
	 */
	public void setNeedsRefresh(boolean state)
	{
		this.needsRefresh = state;
	}
	
	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
	}
	
	@Override
	protected void onDraw(Canvas c, TileView tileView) {

	    canvas = c;

		// A zoom change or refresh request starts a rebuild unless one is already running; this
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

		final Path path;
		final Point origin;
		final GeoPoint originGeo;
		// Reads all three fields under the lock the worker publishes with, so the path is always
		// drawn with the origin computed alongside it.
		synchronized (this) {
			path = trackPath;
			origin = originPoint;
			originGeo = originGeoPoint;
		}

		// While a rebuild runs the worker has set this to null, so nothing is drawn until it
		// finishes.
		if (path == null) return;
		
        TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
        Point p = new Point();

        pj.toPixels(originGeo, p);

        canvas.save();
        // Moves the path by the distance its origin has shifted on screen since it was built, so
        // panning needs no rebuild.
        canvas.translate(p.x - origin.x, p.y - origin.y);

	    canvas.scale(
	    	(float)tileView.scaleFactor,
	    	(float)tileView.scaleFactor,
	    	origin.x,
	    	origin.y);

	    canvas.drawPath(path, linePaint);
	    // Drawing the dashed white stroke second puts it on top of the solid line.
	    canvas.drawPath(path, dashPaint);

		// 画起点
		canvas.drawCircle(origin.x, origin.y, startEndBorderRadius, borderPaint);
		// The white circle is drawn first and the start circle over it, so a larger border radius
		// shows as a ring.
		canvas.drawCircle(origin.x, origin.y, startEndRadius, startPaint);

	    canvas.restore();
	}

	/**
	 * Refreshes the track information.
	 */
	public void invalidateTrack() {
		needsRefresh = true;
		// postInvalidate may be called from any thread, so this works off the UI thread too.
		if (tileView != null) tileView.postInvalidate();
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		needsRefresh = true;
	}
	
	/**
	 * Thread for computing the track path that needs to be displayed.
	 */
	private class TrackThread extends Thread {
		
		/**
		 * Precomputes the path of the track to be drawn.
		 */
		@Override
		public void run() {
			
			Ut.logDebug("TrackThread start");

			long startTime = System.currentTimeMillis();

			// Clearing first means onDraw, which skips the rebuild branch while isComputing is
			// set, draws nothing rather than the old path.
			synchronized (RecordingTrackOverlaySoftware.this) {
				trackPath = null;
			}

			// The query has no WHERE clause, so every row of WAY_POINT_TEMP goes into the path.
			String sql = String.format(
				"select %s, %s from %s",
				WayPointTempDao.Properties.Latitude.columnName,
				WayPointTempDao.Properties.Longitude.columnName,
				"WAY_POINT_TEMP");

			// Fresh objects for the new origin let the current ones stay untouched until the swap
			// below.
			Point newOriginPoint = new Point();
			GeoPoint newOriginGeoPoint = new GeoPoint(0, 0);
			Path path = projection.buildTrackPath(
				TrackHelper.getInstance().getDao().getDatabase().rawQuery(sql, null),
				newOriginPoint,
				newOriginGeoPoint);
			
		    // An empty path is stored as null so onDraw skips drawing.
		    if(path != null && path.isEmpty()) path = null;

			synchronized (RecordingTrackOverlaySoftware.this) {
				trackPath = path;
				originPoint = newOriginPoint;
				originGeoPoint = newOriginGeoPoint;
			}

			isComputing = false;

			// tileView is never null here because onDraw assigns it before submitting the task;
			// the invalidate makes the UI thread draw the new path.
			tileView.postInvalidate();

			Ut.logDebug("TrackThread finish wast = " + (System.currentTimeMillis() - startTime));			
		}
	}

	public void onDrawStart() {
	}

	public void addPoint(double lat, double lng) {
		if (isComputing)
			return;
		if (tileView == null)
			return;

		GeoPoint g;

		if (tileView.isGpsOffsetEnabled()) {
			g = GPSPositionConvertUtils.convertGeoPoint(lat, lng);
		} else {
			g = new GeoPoint((int) (lat * 1e6),	(int) (lng * 1e6));
		}

		// Projects with the projection captured at the last rebuild, so appended points share the
		// path's pixel frame until the next rebuild.
		Point p = projection.toPixelPoint(g);

		// The first fix after a cleared or empty path becomes both the path start and the drawing
		// origin.
		if (trackPath == null) {
			trackPath = new Path();
			trackPath.setLastPoint(p.x, p.y);
			originGeoPoint = g;
			originPoint = p;
		}
		else {
			// addPoint requests no redraw itself; the new segment shows at the next onDraw, and
			// invalidateTrack rebuilds the whole path.
			trackPath.lineTo(p.x, p.y);
		}
	}
}
