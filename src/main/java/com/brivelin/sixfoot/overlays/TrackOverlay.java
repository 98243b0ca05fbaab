/*
 * Draws a stored track on the tile map as red line segments with start and end discs. When the
 * zoom changes or needsRedraw is set, onDraw queues a load on a single-thread executor. The worker
 * posts loadTrackBounds to the map's thread to centre and fit the view. The projection then turns
 * the way points into pixel vertex pairs, start and end points and an origin. Geo points are
 * cached in trackPoints, so a later load only reprojects them unless needsQuery asks for a fresh
 * read, and the finished vertex array is published through trackLines for the next draw to paint,
 * shifted and scaled to the current view.
 */
package com.brivelin.sixfoot.overlays;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.obverio.maps.applib.utils.Ut;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.DBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.GeoPoint;

public class TrackOverlay extends TileViewOverlay {
	/**
	 * Keeps the last canvas passed to onDraw.
	 */
	Canvas canvas;
	/**
	 * Pixel coordinates in groups of four (x0, y0, x1, y1), one group per line for drawLines. It
	 * is null while a load runs or when the track has no vertices.
	 */
	private volatile float[] trackLines;
	private volatile boolean loading = false;
	protected ExecutorService executor = Executors
	            .newSingleThreadExecutor(new SimpleThreadFactory("TrackOverlay"));
	/**
	 * The flat pixel coordinates refilled by the projection on every load, then copied into
	 * trackLines.
	 */
	private List<Float> lineVertices;
	/**
	 * Cache of the track's geo points. When it is empty, the next load reads the database;
	 * otherwise the points are only reprojected.
	 */
	private List<GeoPoint> trackPoints;
    int centerLat; 
    int centerLon;
    /**
     * The fitted zoom left by loadTrackBounds, which centerOnTrack reapplies.
     */
    private int zoomLevel = 22;
    private boolean needsQuery = true;
    protected boolean needsRedraw = true;
    private Point startPoint;
    private Point endPoint;
    private GeoPoint originGeo;
	private int lastZoom;
	private TileView.OpenStreetMapViewProjection projection;
	private long trackId;
	private TileView mapView;
	private TrackThread trackThread;
	private Paint linePaint;
	private final int startEndRadius;
	private final int startEndBorderRadius;
	private Paint startFillPaint;
	private Paint endFillPaint;
	private Paint borderPaint;

	public TrackOverlay(long trackId) {
	    lineVertices = new ArrayList<Float>();
	    trackPoints = new ArrayList<GeoPoint>();
	    startPoint = new Point();
	    endPoint = new Point();
	    originGeo = new GeoPoint(0,0);
	    // Starts at -1, so the first draw always starts a load.
	    lastZoom = -1;
	    projection = null;
		this.trackId = trackId;
        mapView = null;
        this.trackThread = new TrackThread();
        trackThread.setName("Current Track thread");
        
		this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(Color.RED);
		int lineWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_line_width);
		startEndRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
		startEndBorderRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
		linePaint.setStrokeWidth(lineWidth);
		
		startFillPaint = new Paint(linePaint);
		startFillPaint.setColor(Color.GREEN);
		startFillPaint.setStyle(Paint.Style.FILL);
		endFillPaint = new Paint(linePaint);
		endFillPaint.setColor(Color.RED);
		endFillPaint.setStyle(Paint.Style.FILL);
		borderPaint= new Paint(linePaint);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL);

	}

	/**
	 * Setting needsQuery makes the next worker run clear the point cache and re-fit the bounds. By
	 * itself it does not trigger a draw.
	 */
	public void setTrackId(long trackId) {
	    this.trackId = trackId;
	    needsQuery = true;
	}
	
	/**
	 * Forces a fresh read and fit on the next draw. mapView must already have been set by onDraw.
	 */
	public void reloadTrack() {
        needsRedraw = true;
        needsQuery = true;
        mapView.postInvalidate();
	}
	
	@Override
	public void Free() {
	    if(projection != null){
	        projection.toPixels();
	    }

	    super.Free();
	}

	public void shutdownExecutor() {
	    executor.shutdown();
	}
	
	/**
	 * mapView must be set, and the centre stays 0 until a fit has found points.
	 */
	public void centerOnTrack() {
    	mapView.setZoomLevel(zoomLevel);
    	mapView.setMapCenter(centerLat, centerLon);
	}
	
    /**
     * Runs on the map's thread and only while needsQuery is set. It reads the bounding box,
     * converts it to truncated micro-degrees, centres the view on the midpoint and zooms out from
     * 22 until both corners show.
     */
    private void loadTrackBounds() {  
        if (needsQuery) {
            needsQuery = false;
            int minLat = 0;
            int maxLat = 0;
            int minLon = 0;
            int maxLon = 0;
            String query = "select "
                + "min(" + WayPointDao.Properties.latitude.e + ")"
                + " as minLat, "
                + "min(" + WayPointDao.Properties.longitude.e + ")"
                + " as minLon,"
                + "max(" + WayPointDao.Properties.latitude.e + ")"
                + " as maxLat, "
                + "max(" + WayPointDao.Properties.longitude.e + ")"
                + " as maxLon"
                + " from " + "WAY_POINT"
                + " where " + WayPointDao.Properties.trackId.e
                + "=" + this.trackId;
        	DBManager dbManager =  DBManager.getInstance(SixfootApp.getInstance2());
           boolean hasPoints = false;
           Cursor cursor = dbManager.getDatabase().rawQuery(query, null);
           // With no matching rows, the aggregates come back as NULL, and that is what this check
           // detects.
           if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex("minLat"))) {
                hasPoints = true;
                minLat = (int)(cursor.getDouble(cursor.getColumnIndex("minLat"))* 1E6);
                minLon = (int)(cursor.getDouble(cursor.getColumnIndex("minLon"))* 1E6);
                maxLat = (int)(cursor.getDouble(cursor.getColumnIndex("maxLat"))* 1E6);
                maxLon = (int)(cursor.getDouble(cursor.getColumnIndex("maxLon"))* 1E6);
            }
           if (!cursor.isClosed()) {
               cursor.close();
           }
            // Here an empty result leaves every bound at 0, so centring and fitting are skipped.
            if (!hasPoints) {
                return;
            }
            // Integer midpoint in micro-degrees: 100 and 301 give 200.
            this.centerLat = (minLat + maxLat)/2;
            this.centerLon = (minLon + maxLon)/2;
            // With the offset enabled, the centre and corners are replaced by the results of
            // GPSPositionConvertUtils.a before fitting.
            if(this.mapView.isGpsOffsetEnabled()){
            	GeoPoint geoCenter = GPSPositionConvertUtils.a(centerLat/1E6, centerLon/1E6);
            	GeoPoint geo1 = GPSPositionConvertUtils.a(minLat/1E6, minLon/1E6);
            	GeoPoint geo2 = GPSPositionConvertUtils.a(maxLat/1E6, maxLon/1E6);
                centerLat = geoCenter.getLatitudeE6();
                centerLon = geoCenter.getLongitudeE6();
                minLat = geo1.getLatitudeE6();
                minLon = geo1.getLongitudeE6();
                maxLat = geo2.getLatitudeE6();
                maxLon = geo2.getLongitudeE6();
            }
            // tileSizePx is only logged.
            int tileSizePx = this.mapView.getTileSource().a(this.zoomLevel);
            this.mapView.setMapCenter(centerLat, centerLon);
            Ut.h("tileSizePx = " + tileSizePx);
            // zoomLevel is reset here, so each fit starts from the closest level and zooms out
            // only as far as needed.
            this.zoomLevel = 22;
            this.mapView.setZoomLevel(this.zoomLevel);
            /**缩放级别直到显示所有定位点，或到 0 级*/
            while(this.zoomLevel > 0){
                // The corners are re-projected after each step; either one outside 0..width or
                // 0..height steps out one more level.
                Point point1 = this.mapView.getProjection().toPixels(
                    new GeoPoint(minLat, minLon));
                Point point2 = this.mapView.getProjection().toPixels(
                    new GeoPoint(maxLat, maxLon));            
                if (point1.x < 0 || 
                    point1.y < 0 || 
                    point1.x > this.mapView.getWidth() || 
                    point1.y > this.mapView.getHeight() || 
                    point2.x < 0 ||
                    point2.y < 0 || 
                    point2.x > this.mapView.getWidth() || 
                    point2.y > this.mapView.getHeight()) {
                        this.mapView.setZoomLevel(--this.zoomLevel);
                    }
                else {
                    break;
                }
            }
            Ut.h("zoomLevel = " + this.zoomLevel);
            Ut.h("mOsmv.getWidth() = " + this.mapView.getWidth());
            Ut.h("mOsmv.getHeight() = " + this.mapView.getHeight());
        }
    }
    
	@Override
	protected void onDraw(Canvas c, TileView osmv) {
		canvas = c;
		// A load starts only when none is running and either the zoom changed or a redraw was
		// requested. trackLines is nulled so that draws skip painting until the worker publishes
		// new lines.
		if (!loading && (lastZoom != osmv.getZoomLevel() || needsRedraw)) {
			mapView = osmv;
			this.lastZoom = mapView.getZoomLevel();
			this.projection = mapView.getProjection();
			this.loading = true;
			this.needsRedraw = false;
			this.trackLines = null;
			executor.execute(this.trackThread);
			return;
	    }
		// Null while loading or when the track produced no vertices.
		if (this.trackLines == null)
			return;
        TileView.OpenStreetMapViewProjection pj = osmv
        .getProjection();
    	final Point curScreenCoords = new Point();
    	pj.toPixels(this.originGeo,
                                                curScreenCoords);
		c.save();
    	// Moves startPoint onto originGeo's current pixel position, so lines cached from an
    	// earlier projection follow a scroll. For example, (100,200) against (130,180) shifts the
    	// canvas by (30,-20).
    	c.translate(curScreenCoords.x
                            - this.startPoint.x, curScreenCoords.y
                            - this.startPoint.y);
    	c.scale((float) osmv.tileScale, (float) osmv.tileScale, this.startPoint.x,
                            this.startPoint.y);
       // Every four floats form one segment.
       c.drawLines(trackLines,linePaint);
       // The white border disc goes first and the coloured fill on top, at each end.
       c.drawCircle(startPoint.x,startPoint.y, startEndBorderRadius, borderPaint);
       c.drawCircle(startPoint.x,startPoint.y, startEndRadius, startFillPaint);
       c.drawCircle(endPoint.x,endPoint.y, startEndBorderRadius, borderPaint);
       c.drawCircle(endPoint.x, endPoint.y, startEndRadius, endFillPaint);
		   

       
    	c.restore();

	}

	@Override
	protected void onDrawFinished(Canvas c, TileView osmv) {
		return;
	}

	public void onStart() {
		return;
	}

	/**
	 * Only sets the flag. The reload starts at the next draw the map performs.
	 */
	public void markForRedraw() {
		this.needsRedraw = true;
	}

	
	/**
	 * Handed to the executor, which calls run on its own thread.
	 */
	private class TrackThread extends Thread {
        
        @Override
        public void run() {
        	Ut.h("TrackThread start");
            long start = System.currentTimeMillis();
            // This check runs before the posted loadTrackBounds clears needsQuery, so a pending
            // request still empties the cache here.
            if (needsQuery) {
                trackPoints.clear();
            }
            mapView.post(TrackOverlay.this::loadTrackBounds);

            String query = String.format(Locale.US, "select %s, %s " +
                    "from %s where %s=%d",
                WayPointDao.Properties.latitude.e, 
                WayPointDao.Properties.longitude.e,
                "WAY_POINT",
                WayPointDao.Properties.trackId.e,
                trackId);
            DBManager dbManager;
            // An empty cache means reading the database through a cursor; otherwise the cached
            // trackPoints are reprojected with the current projection.
            if(trackPoints.size() == 0){
            	dbManager = DBManager.getInstance(SixfootApp.getInstance2());
            	Cursor cursor = dbManager.getDatabase().rawQuery(query, null);
                projection.toPixels(cursor, lineVertices, trackPoints, startPoint, endPoint, originGeo);
            }else{
            	projection.toPixels(lineVertices, trackPoints, startPoint, endPoint, originGeo);
            }
            // Copies into a fresh primitive array, so trackLines never aliases the list that the
            // next load refills.
            float[] lines = new float[lineVertices.size()];
            for (int i = 0; i < lineVertices.size(); i++){
                lines[i]=lineVertices.get(i);
            }
            // An empty array becomes null, so onDraw skips painting.
            if(lines.length == 0){
                lines = null;
            }
            // The volatile write publishes the new lines before loading is cleared and the map is
            // invalidated.
            trackLines = lines;
            loading = false;
            mapView.postInvalidate();
            Ut.h("TrackThread finish wast = " + (System.currentTimeMillis() - start));
        }
    }

	
}
