/*
 * Draws the track being recorded as straight line segments over the map tile view, with a start
 * marker at the origin point. onDraw either starts a computation on a single-thread executor or
 * draws the last computed coordinate array, never both in one call. TrackThread reads positions
 * from the WAY_POINT_TEMP table while geoPoints is empty, and otherwise recomputes from the
 * positions collected by addPoint. It then copies pointCoords into linePoints. The isComputing
 * flag allows one computation at a time and makes addPoint drop fixes while it is set.
 */
package com.brivelin.sixfoot.overlays;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.preference.PreferenceManager;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.obverio.maps.applib.utils.Ut;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dao.WayPointTempDao;
import com.brivelin.sixfoot.utils.DBManager;
import com.brivelin.sixfoot.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.GeoPoint;

/**
 * Overlay for displaying current track.
 */
public class RecordingTrackOverlay extends TileViewOverlay{

	/**
	 * Set on the UI thread just before a computation is submitted and cleared by the worker at its
	 * end; volatile so onDraw and addPoint see the worker's final write.
	 */
	private volatile boolean isComputing = false;
	
	protected ExecutorService executor;
	
	/**
	 * the coordinates for all points, in float [x0,y0,x1,y1,x2,y2,...] form.
	 */
	private List <Float>pointCoords;	
	
	/**
	 * Positions in integer microdegrees, appended by addPoint; while this list is empty the worker
	 * reads the database instead.
	 */
	private List <GeoPoint>geoPoints;	
	
	/**
	 * When this is set to true if the track needs to be refreshed
	 */
	protected volatile boolean needsRefresh;
	
	Canvas canvas;
	
	/**
	 * With needsRefresh starting true, the first onDraw starts a computation whatever this holds.
	 */
	private int lastZoomLevel;
	
	/**
	 * Captured in onDraw just before submission, so the worker computes with the projection that
	 * was current when the request was made.
	 */
	private TileView.OpenStreetMapViewProjection projection;
	private TileView tileView;

	/**
	 * Only its run method is used, as a Runnable handed to the executor; the thread object itself
	 * is never started.
	 */
	private TrackThread trackThread; 
	
	/**
	 * originPoint is the pixel position the computed coordinates are relative to, and
	 * originGeoPoint is the same place on the map; onDraw keeps the lines aligned by re-projecting
	 * the geographic one.
	 */
	private Point originPoint;
	
	private GeoPoint originGeoPoint;
	
	/**
	 * Null means there is nothing to draw; it is cleared whenever a new computation starts.
	 */
	private volatile float[] linePoints;
	
	private Context context;
	
	private Paint linePaint;
	private final int startEndRadius;
	private final int startEndBorderRadius;
	private Paint dashPaint;
	private Paint startPaint;
	private Paint endPaint;
	private Paint borderPaint;
	
	private Path trackPath;
	
	public RecordingTrackOverlay(Activity activity) {
		super();
		
		PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_track_style_current", "");
		
		this.context = activity;

		originPoint = new Point();
		originGeoPoint = new GeoPoint(0, 0);

	    lastZoomLevel = -1;
	    projection = null;
	    tileView = null;
	    trackThread = new TrackThread();
	    trackThread.setName("Current Track thread");
	    executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("RecordingTrack"));
	    pointCoords = new ArrayList<Float>();
	    geoPoints = new ArrayList<GeoPoint>();
	    needsRefresh = true;
	    
	    linePaint = new Paint( Paint.ANTI_ALIAS_FLAG);
	    linePaint.setAntiAlias( true);		// 设置画笔为抗锯齿
	    linePaint.setStyle( Paint.Style.STROKE);	// 设置画笔风格 空心
	    linePaint.setStrokeCap( Paint.Cap.ROUND);	// 圆形画笔
	    linePaint.setStrokeJoin( Paint.Join.ROUND);
	    linePaint.setStrokeMiter(1f);		// 设置笔画的倾斜度
	    linePaint.setAlpha(180);
		linePaint.setColor(0xFFA565FE);
	    
	    int lineWidth = this.context.getResources().getDimensionPixelSize(R.dimen.track_line_width);
	    startEndRadius = this.context.getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
	    startEndBorderRadius = this.context.getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
	    
	    linePaint.setStrokeWidth(lineWidth);

		// The Paint copy constructor carries over the stroke width and style set on linePaint, so
		// each derived paint only changes colour, style or effect.
		dashPaint = new Paint(linePaint);
		dashPaint.setColor(Color.RED);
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
	
	/**
	 * Once shut down the executor rejects further tasks, so this belongs at teardown, after the
	 * last onDraw.
	 */
	public void shutdownExecutor() {
		executor.shutdown();
	}

	@Override
	public void onMapIdChanged() {
		super.onMapIdChanged();
		needsRefresh = true;
	}
	
	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
	}
	
	@Override
	protected void onDraw(Canvas c, TileView tileView) {

	    canvas = c;

		// A zoom change (e.g. 15 to 16) or a pending refresh starts a computation only when none
		// is running. The frame returns undrawn, and the worker does not request a redraw, so the
		// result shows at a later onDraw.
		if (!isComputing && (lastZoomLevel != tileView.getZoomLevel() || needsRefresh)) {
			this.tileView = tileView;
			lastZoomLevel = this.tileView.getZoomLevel();
			projection = this.tileView.getProjection();
			
			isComputing = true;
			needsRefresh = false;		
			
			// Drops the coordinates computed for the previous zoom so they are not drawn at the
			// wrong scale.
			linePoints = null;
			
			// start computing
			executor.execute(trackThread);
			return;
		}

		if (linePoints == null) return;
		
        TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
        Point p = new Point();

        pj.toPixels(originGeoPoint, p);

        canvas.save();
        // Shifts by how far the origin has moved since computation: origin computed at (100,200)
        // and now projecting to (130,180) gives translate(30,-20).
        canvas.translate(p.x - originPoint.x, p.y - originPoint.y);

	    // Scales about the origin point after the shift, so pinch scaling of the view needs no
	    // recomputation.
	    canvas.scale(
	    	(float)tileView.scaleFactor,
	    	(float)tileView.scaleFactor,
	    	originPoint.x,
	    	originPoint.y);

	    // drawLines takes four floats per segment (x0,y0,x1,y1), so the array length must be a
	    // multiple of four for every segment to draw.
	    canvas.drawLines(linePoints, linePaint);

		// 画起点
		canvas.drawCircle(originPoint.x, originPoint.y, startEndBorderRadius, borderPaint);
		canvas.drawCircle(originPoint.x, originPoint.y, startEndRadius, startPaint);
		
	    canvas.restore();
	}

	/**
	 * Refreshes the track information.
	 */
	public void invalidateTrack() {
		needsRefresh = true;
	}
	
	/**
	 * Thread for computing the track points that need to be displayed.
	 */
	private class TrackThread extends Thread {
		
		/**
		 * Precomputes the line coordinates of the track to be drawn.
		 */
		@Override
		public void run() {
			
			Ut.logDebug("TrackThread start");

			long startTime = System.currentTimeMillis();

			trackPath = null;

			// An empty list means no fixes have arrived since construction, so the full recorded
			// track is loaded from the temporary waypoint table.
			if(geoPoints.size() == 0)
			{
				String sql=String.format("select %s, %s from %s", 
    					WayPointTempDao.Properties.Latitude.columnName, WayPointTempDao.Properties.Longitude.columnName,
    					"WAY_POINT_TEMP");
				
				Cursor cursor = DBManager.getInstance(context).getDatabase().rawQuery(sql, null);
			
				projection.loadTrackLines(
					cursor,
					pointCoords,
					geoPoints,
					originPoint,
					originGeoPoint);
			}
			else
			{
				projection.computeTrackLines(
					pointCoords,
					geoPoints,
					originPoint,
					originGeoPoint);
			}

			pointCoords.toArray();
			
			// Unboxes the Float list into a primitive array, because Canvas.drawLines needs
			// float[].
			float[] points = new float[pointCoords.size()];
			for(int i = 0; i < pointCoords.size(); i++)
			{
				points[i] = pointCoords.get(i).floatValue();
			}

			// An empty result is stored as null so onDraw skips drawing entirely.
			linePoints = points.length == 0 ? null : points;

		    if(trackPath != null && trackPath.isEmpty()) trackPath = null;
			
			// Cleared only after linePoints is published, so onDraw cannot start another
			// computation while this one is still writing.
			isComputing = false;
			
			Ut.logDebug("TrackThread finish wast = " + (System.currentTimeMillis() - startTime));			
		}
	}

	public void onDrawStart() {
	}

	/**
	 * Fixes arriving during a computation, or before the first onDraw has supplied a tileView, are
	 * discarded.
	 */
	public void addPoint(double lat, double lng) {
		if (isComputing) return;
		if (tileView == null) return;
		if (tileView.isGpsOffsetEnabled())
			geoPoints.add(GPSPositionConvertUtils.convertGeoPoint(lat, lng));
		else
			geoPoints.add(new GeoPoint((int)(lat*1e6), (int)(lng*1e6)));
        needsRefresh = true;
	}
}
