/*
 * Draws a stored track on a TileView as plain red line segments with green start and red end
 * discs. onDraw queues TrackLoaderThread on a single-thread executor whenever the zoom changed or
 * markDirty or requestRefresh asked for it. That job posts the bounds fit to the UI thread, then
 * either loads latitude and longitude from the database or re-projects geo points kept from an
 * earlier load, and publishes a float array for Canvas.drawLines. Between loads the cached pixels
 * are translated and scaled to follow pans and pinch zoom. pointPositions works as a per-track
 * cache that setTrackId discards when the id changes.
 */
package com.brivelin.sixfoot.overlay;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.obverio.maps.applib.utils.CoordinateConverter;
import com.obverio.maps.applib.utils.DateParser;
import com.obverio.maps.applib.utils.NamedThreadFactory;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.DatabaseHelper;

import org.map.geo.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackPathOverlay extends TileViewOverlay {

    protected ExecutorService           executor          = Executors.newSingleThreadExecutor( new NamedThreadFactory( "TrackOverlay" ) );

    private Paint                       linePaint, startPaint, endPaint, borderPaint;
    /**
     * Flat pixel coordinates filled by the projection; drawLines reads four floats (x0, y0, x1,
     * y1) per segment.
     */
    private List<Float>                 pointList         = new ArrayList<Float>();
    /**
     * Geo points of the current track; empty means the next load must query the database.
     */
    private List<GeoPoint>              pointPositions    = new ArrayList<GeoPoint>();
    int                                 centerLat, centerLon;
    private int                         zoomLevel         = 22;
    private boolean                     needsBounds       = true;
    protected boolean                   needsRedraw       = true;
    Canvas                              canvas;

    private Point                       startPoint        = new Point();
    private Point                       endPoint          = new Point();
    private GeoPoint                    mapPoint          = new GeoPoint( 0, 0 );
    /**
     * -1 so the first onDraw always starts a load.
     */
    private int                         lastZoom          = -1;
    private TileView.Projection         projection        = null;

    private long                        trackId;
    private boolean                     loading           = false;
    /**
     * Array published for drawing; volatile because the loader writes it and the UI thread reads
     * it. Null while loading or when the track has no points.
     */
    private volatile float[]            pathPoints;

    private TileView                    mapView;
    private final int                   startEndRadius;
    private final int                   startEndBorderRadius;

    private TrackLoaderThread           loaderThread;

    private class TrackLoaderThread extends Thread {
        @Override
        public void run() {

            DateParser.log( "TrackThread start" );
            long tm = System.currentTimeMillis();
            // The bounds fit touches the view, so it runs on the UI thread via post while this
            // thread carries on with the points.
            mapView.post( TrackPathOverlay.this::loadTrackBounds );
            String sql;
            // First load for a track reads the database; later loads after zoom changes or
            // refreshes only re-project the cached geo points.
            if( pointPositions.size() == 0 ) {
                sql = String.format( Locale.US, "select %s, %s from %s where %s=%d",
                        WayPointDao.Properties.Latitude.columnName,
                        WayPointDao.Properties.Longitude.columnName,
                        "WAY_POINT",
                        WayPointDao.Properties.TrackId.columnName,
                        trackId );
                final Cursor cur = DatabaseHelper.getInstance( SixfootApp.getInstance2() ).getDatabase().rawQuery( sql, null );
                // Fills pointList and pointPositions and sets startPoint, endPoint and mapPoint.
                projection.loadTrackLines( cur, pointList, pointPositions, startPoint, endPoint, mapPoint );
            } else {
                projection.projectTrackLines( pointList, pointPositions, startPoint, endPoint, mapPoint );
            }
            // Copied into a primitive array because drawLines takes float[].
            float[] points = new float[pointList.size()];
            for (int i = 0; i < pointList.size(); i++) {
                points[i] = pointList.get(i);
            }
            // An empty array becomes null so onDraw returns before drawing lines or markers.
            if( points.length == 0 ) {
                points = null;
            }
            pathPoints = points;
            // Cleared before the invalidate so the next draw may start another load if needed.
            loading = false;
            mapView.postInvalidate();
            DateParser.log( "TrackThread finish wast = " + ( System.currentTimeMillis() - tm ) );
        }
    };

    /**
     * Resources come from the application instance; nothing loads until the first onDraw.
     */
    public TrackPathOverlay( long track_id ) {
        super();
        trackId = track_id;
        mapView = null;
        loaderThread = new TrackLoaderThread();
        loaderThread.setName( "Current Track thread" );

        linePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        linePaint.setAntiAlias( true );
        linePaint.setStyle( Paint.Style.STROKE );
        linePaint.setStrokeCap( Paint.Cap.ROUND );
        linePaint.setColor( Color.RED );
        int lineStroke = SixfootApp.getInstance2().getResources().getDimensionPixelSize( R.dimen.track_line_width );
        startEndRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize( R.dimen.track_start_end_radius );
        startEndBorderRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize( R.dimen.track_start_end_border_radius );

        linePaint.setStrokeWidth( lineStroke );

        startPaint = new Paint( linePaint );
        startPaint.setColor( Color.GREEN );
        startPaint.setStyle( Paint.Style.FILL );

        endPaint = new Paint( linePaint );
        endPaint.setColor( Color.RED );
        endPaint.setStyle( Paint.Style.FILL );

        borderPaint = new Paint( linePaint );
        borderPaint.setColor( Color.WHITE );
        borderPaint.setStyle( Paint.Style.FILL );
    }

    /**
     * A different id drops the cached geo points so the next load queries the database; the same
     * id keeps them. No reload is requested here.
     */
    public void setTrackId( long id ) {
        if( id != trackId ) {
            pointPositions = new ArrayList<GeoPoint>();
        }
        trackId = id;
    }

    public void notifyChange() {
    }

    /**
     * Forces a reload and a fresh bounds fit; mapView is assigned only in onDraw, so an earlier
     * draw is required.
     */
    public void requestRefresh() {
        needsRedraw = true;
        needsBounds = true;
        mapView.postInvalidate();
    }

    /**
     * Releases the projection before the base class frees itself.
     */
    @Override
    public void Free() {
        if( projection != null )
            projection.release();
        super.Free();
    }

    public void shutdownExecutor() {
        executor.shutdown();
    }

    /**
     * Reapplies centre and zoom from the last fit.
     */
    public void zoomToTrack() {
        mapView.setZoomLevel( zoomLevel );
        mapView.setMapCenter( centerLat, centerLon );
    }

    /**
     * zoomLevel is reset here, so each fit starts from zoom 22, and a zero centre (a track with no
     * points) leaves the map unmoved.
     */
    private void loadTrackBounds() {

        if( !needsBounds )
            return;
        needsBounds = false;
        zoomLevel = 22;
        int minLan = 0, minLon = 0, maxLan = 0, maxLon = 0;
        // One row holding the track's bounding box; degrees are scaled to microdegrees below.
        final Cursor cur = DatabaseHelper.getInstance( SixfootApp.getInstance2() )
                .getDatabase()
                .rawQuery( String.format(Locale.US,
                                "select min(" + WayPointDao.Properties.Latitude.columnName + ") as minLat, min(" + WayPointDao.Properties.Longitude.columnName + ") as minLon,max(" + WayPointDao.Properties.Latitude.columnName + ") as maxLat, max(" + WayPointDao.Properties.Longitude.columnName + ") as maxLon from " + "WAY_POINT" + " where " + WayPointDao.Properties.TrackId.columnName + "=%d",
                                trackId ), null );
        if( cur.moveToFirst() ) {
            minLan = (int) ( cur.getDouble( cur.getColumnIndex( "minLat" ) ) * 1E6 );
            minLon = (int) ( cur.getDouble( cur.getColumnIndex( "minLon" ) ) * 1E6 );
            maxLan = (int) ( cur.getDouble( cur.getColumnIndex( "maxLat" ) ) * 1E6 );
            maxLon = (int) ( cur.getDouble( cur.getColumnIndex( "maxLon" ) ) * 1E6 );
        }
        if( !cur.isClosed() ) {
            cur.close();
        }
        // Midpoint, e.g. longitudes 116300000 and 116500000 give 116400000.
        centerLat = ( minLan + maxLan ) / 2;
        centerLon = ( minLon + maxLon ) / 2;
        if( centerLat == 0 )
            return;
        // Converted into the map's coordinate system so the pixel tests match what is drawn.
        if( mapView.needsCoordinateConversion() ) {
            final GeoPoint centerPoint = CoordinateConverter.convert( centerLat / 1E6, centerLon / 1E6 );
            final GeoPoint minPoint = CoordinateConverter.convert( minLan / 1E6, minLon / 1E6 );
            final GeoPoint maxPoint = CoordinateConverter.convert( maxLan / 1E6, maxLon / 1E6 );
            centerLat = centerPoint.getLatitudeE6();
            centerLon = centerPoint.getLongitudeE6();
            minLan = minPoint.getLatitudeE6();
            minLon = minPoint.getLongitudeE6();
            maxLan = maxPoint.getLatitudeE6();
            maxLon = maxPoint.getLongitudeE6();
        }

        final int tileSizePx = mapView.getTileSource().getTileSizePx( (float) zoomLevel );
        mapView.setMapCenter( centerLat, centerLon );
        DateParser.log( "tileSizePx = " + tileSizePx );
        mapView.setZoomLevel( zoomLevel );

        // 逐级缩小，直到轨迹的两个角都落在屏幕内，或到 0 级
        while( zoomLevel > 0 ) {
            // Re-projected every pass because setZoomLevel changes the projection.
            final Point sp = mapView.getProjection().toPixels( new GeoPoint( minLan, minLon ) );
            final Point ep = mapView.getProjection().toPixels( new GeoPoint( maxLan, maxLon ) );
            // Stops once both corners lie within the view, edges included; otherwise steps out one
            // level, ending at 0 regardless.
            if( sp.x >= 0 && sp.y >= 0 && sp.x <= mapView.getWidth() && sp.y <= mapView.getHeight() && ep.x >= 0 && ep.y >= 0 && ep.x <= mapView.getWidth() && ep.y <= mapView.getHeight() )
                break;
            zoomLevel--;
            mapView.setZoomLevel( zoomLevel );
        }
        DateParser.log( "zoomLevel = " + zoomLevel );
        DateParser.log( "mOsmv.getWidth() = " + mapView.getWidth() );
        DateParser.log( "mOsmv.getHeight() = " + mapView.getHeight() );
        return;
    }

    @Override
    protected void onDraw( Canvas canvas_p, TileView mapView ) {
        canvas = canvas_p;
        // A load starts only when none is running and either the zoom moved or a redraw was
        // requested; otherwise the cached pixels are drawn.
        if( !loading && ( lastZoom != mapView.getZoomLevel() || needsRedraw ) )
        {
            this.mapView = mapView;
            lastZoom = mapView.getZoomLevel();
            projection = this.mapView.getProjection();
            loading = true;
            needsRedraw = false;
            // Cleared so draws during the load show nothing rather than lines from an older
            // projection.
            pathPoints = null;
            // Returns without drawing this frame.
            executor.execute( loaderThread );
            return;
        }

        if( pathPoints == null ) return;
        TileView.Projection pj =  mapView.getProjection();
        Point mMapPoint = new Point();

        // Translates by how far mapPoint's screen position lies from startPoint, then scales about
        // startPoint, so cached pixels follow pans and pinch zoom until the next load.
        pj.toPixels( mapPoint, mMapPoint );
        canvas.save();
        canvas.translate( mMapPoint.x - startPoint.x, mMapPoint.y - startPoint.y );
        canvas.scale( (float) mapView.scale, (float) mapView.scale, startPoint.x, startPoint.y );

        canvas.drawLines( pathPoints, linePaint );
        // White disc then the smaller coloured disc leaves a white border ring.
        canvas.drawCircle( startPoint.x, startPoint.y, startEndBorderRadius, borderPaint );
        canvas.drawCircle( startPoint.x, startPoint.y, startEndRadius, startPaint );

        canvas.drawCircle( endPoint.x, endPoint.y, startEndBorderRadius, borderPaint );
        canvas.drawCircle( endPoint.x, endPoint.y, startEndRadius, endPaint );

        canvas.restore();
    }

    @Override
    protected void onDrawFinished( Canvas c, TileView mapView ) {
    }

    /**
     * Makes the next onDraw reload points without re-running the bounds fit.
     */
    public void markDirty(){
        needsRedraw = true;
    }
}
