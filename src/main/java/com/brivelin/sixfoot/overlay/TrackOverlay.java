/*
 * Draws one stored track on a TileView as colour-graded line segments with arrow marks on top,
 * plus green and red start and end discs labelled 起 and 终. Each frame, onDraw either paints the
 * cached geometry or hands TrackLoaderThread to the single-thread executor. It does the latter
 * when the zoom changed or a redraw was requested. That job queues the bounds fit on the UI
 * thread, queries the way points, and lets the map projection rebuild the path lists and marker
 * points before posting an invalidate. The loading flag stops a second load from starting while
 * one runs. Cached pixels are shifted and scaled at draw time, so panning needs no reload.
 */
package com.brivelin.sixfoot.overlay;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.graphics.Shader;

import com.obverio.maps.applib.utils.CoordinateConverter;
import com.obverio.maps.applib.utils.DateParser;
import com.obverio.maps.applib.utils.NamedThreadFactory;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.DatabaseHelper;
import com.brivelin.sixfoot.utils.IconPaths;

import org.map.geo.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackOverlay extends TileViewOverlay {

    /**
     * A single worker thread, so track loads run one at a time and in order; the same
     * TrackLoaderThread object is submitted as a plain Runnable each time.
     */
    protected ExecutorService           executor            = Executors.newSingleThreadExecutor(new NamedThreadFactory("TrackOverlay"));

    //线画笔，包括虚线画笔
    private Paint                       dashPaint;
    //起点，终点填圆画笔，边框白色
    private Paint                       linePaint, startPaint, endPaint, borderPaint;
    private Paint                       textPaint;                                                           //绘制开始与结束文字画笔
    /**
     * One Path per coloured piece of the track, filled by buildTrackPath; entry i pairs with entry
     * i of segmentPoints and segmentColors in onDraw.
     */
    private List<Path> pathSegments = new ArrayList<Path>();
    /**
     * Whole-track path stroked with the arrow effect; volatile because the loader thread writes it
     * and the UI thread reads it. Null means no finished load yet.
     */
    private volatile Path trackPath;
    //分段线颜色
    private List<List<Point>> segmentPoints = new ArrayList<List<Point>>();
    /**
     * Colours per segment; onDraw blends segment i from colour i toward colour i+1.
     */
    private List<Integer> segmentColors = new ArrayList<Integer>();
    /**
     * Track centre in microdegrees (degrees × 1E6), set by loadTrackBounds and reused by
     * zoomToTrack.
     */
    int                                 centerLat, centerLon;
    /**
     * Zoom chosen by the last bounds fit; each fit restarts it at 22 and counts it down.
     */
    private int                         zoomLevel           = 22;
    /**
     * When true, the next load reruns the bounds query and map fit; it is cleared as soon as the
     * fit begins.
     */
    private boolean                     needsBounds         = true;
    /**
     * Forces onDraw to start a reload even when the zoom is unchanged.
     */
    protected boolean                   needsRedraw         = true;

    private Context context;
    //起点
    private Point                       startPoint;
    //终点
    private Point                       endPoint;
    /**
     * Geographic anchor filled by the projection during a load; its current screen position tells
     * onDraw how far to shift the cached pixels.
     */
    private GeoPoint                    mapPoint;
    /**
     * Zoom at which the cached pixels were built; -1 at start so the first onDraw always loads.
     */
    private int                         lastZoom;
    /**
     * Projection captured on the UI thread in onDraw and used by the loader.
     */
    private TileView.Projection         projection;

    private long                        trackId;
    private boolean                     highlighted;                                                        //是否高亮

    private TileView                    mapView;
    private final int                   startEndRadius;                                                     //起终点半径
    private final int                   startEndBorderRadius;                                               //起终点边框半径
    /**
     * Cached glyph width of 起, measured lazily on first draw; zero means not yet measured.
     */
    private float[] startCharWidths = new float[2];

    private TrackLoaderThread           loaderThread;
    /**
     * True from the moment onDraw queues a load until the loader finishes; while set, onDraw
     * queues nothing new and returns early because trackPath is null.
     */
    private volatile boolean            loading             = false;

    /**
     * Runs on the executor thread, not as a thread of its own.
     */
    private class TrackLoaderThread extends Thread {
        @Override
        public void run() {

            DateParser.log( "TrackThread start" );
            if( projection == null ) {
                return;
            }
            long tm = System.currentTimeMillis();
            // Runs first so the map fit is queued on the UI thread before the longer way-point
            // query.
            loadTrackBounds();
            // Each row carries the whole track's max SPEED and max ALTITUDE as extra columns next
            // to its own values, so one cursor holds both point values and track-wide maxima.
            final String sql = String.format( Locale.US, "select LATITUDE, LONGITUDE, SPEED, ALTITUDE, " +
                            "(select max(SPEED)  from WAY_POINT  where TRACK_ID=%d ) as maxSpeed ,"
                            + "(select max(ALTITUDE)  from WAY_POINT  where TRACK_ID=%d ) as maxAltitude"
                            + " from WAY_POINT  where TRACK_ID=%d",
                    trackId, trackId, trackId);
            // Cleared on the loader thread before refilling; onDraw skips drawing meanwhile
            // because trackPath stays null for the whole load.
            pathSegments.clear();
            segmentPoints.clear();
            segmentColors.clear();
            final Cursor cur = DatabaseHelper.getInstance( context ).getDatabase().rawQuery( sql, null );
            // Fills the three lists and startPoint, endPoint and mapPoint from the cursor, and
            // returns the whole-track path.
            trackPath =  projection.buildTrackPath( pathSegments, segmentColors, segmentPoints, highlighted, cur, startPoint, endPoint, mapPoint );
            // Cleared before the invalidate so the next onDraw takes the drawing branch.
            loading = false;
            mapView.postInvalidate();
            DateParser.log( "TrackThread finish wast = " + ( System.currentTimeMillis() - tm ) );
        }
    }

    /**
     * Only builds paints and state; nothing loads until the first onDraw. The Activity is kept
     * because loadTrackBounds posts its map fit through runOnUiThread.
     */
    public TrackOverlay(Activity context, long track_id) {
        super();
        this.context = context;
        startPoint = new Point();
        endPoint = new Point();
        mapPoint = new GeoPoint( 0, 0 );
        lastZoom = -1;
        projection = null;
        trackId = track_id;
        mapView = null;
        loaderThread = new TrackLoaderThread();
        loaderThread.setName( "Current Track thread" );
        textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        textPaint.setColor( Color.WHITE );
        textPaint.setTextSize( SixfootApp.getInstance2().getResources()
                .getDimensionPixelSize( R.dimen.map_marker_start_end_text ) );

        linePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        linePaint.setAntiAlias( true );
        linePaint.setStyle( Paint.Style.STROKE );//只绘制图形轮廓
        linePaint.setStrokeCap( Paint.Cap.ROUND );//圆形线帽
        linePaint.setStrokeJoin( Paint.Join.ROUND );
        linePaint.setStrokeMiter( 1 );
        linePaint.setAlpha( 180 );
        linePaint.setColor( Color.RED );
        int lineStroke = context.getResources().getDimensionPixelSize(
                R.dimen.track_line_width );
        startEndRadius = context.getResources().getDimensionPixelSize(
                R.dimen.track_start_end_radius );
        startEndBorderRadius = context.getResources().getDimensionPixelSize(
                R.dimen.track_start_end_border_radius );

        linePaint.setStrokeWidth( lineStroke );
        // Copies of linePaint inherit its stroke width, caps and joins, then change colour or
        // style.
        dashPaint = new Paint( linePaint );
        dashPaint.setColor( Color.WHITE );
        // Stamps the arrow shape every 300 pixels along the path, bent to follow its curves
        // (MORPH), in white over the coloured segments.
        dashPaint.setPathEffect( new PathDashPathEffect( IconPaths
                .createArrowPath(), 300, 0, PathDashPathEffect.Style.MORPH ) );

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
     * highlighted is passed to buildTrackPath, so the flag forces a rebuild on the next draw;
     * before the first draw mapView is null and only the flags change.
     */
    public void setHighlighted(boolean flag) {
        highlighted = flag;
        needsRedraw = true;
        if( mapView != null )
            mapView.postInvalidate();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Only records the id; the new track appears at the next reload, which needs needsRedraw or a
     * zoom change. needsBounds is left as is.
     */
    public void setTrackId(long id) {
        trackId = id;
    }

    @Override
    public void Free() {
        if( projection != null )
            projection.release();
        if( trackPath != null )
            trackPath.close();
        if( startPoint != null )
            startPoint.negate();
        if( endPoint != null )
            endPoint.negate();
        super.Free();
    }

    /**
     * Stops the executor taking new loads; a load already running finishes.
     */
    public void shutdownExecutor() {
        executor.shutdown();
    }

    /**
     * Applies the centre and zoom from the last bounds fit; needs mapView, which onDraw assigns.
     */
    public void zoomToTrack() {
        mapView.setZoomLevel( zoomLevel );
        mapView.setMapCenter( centerLat, centerLon );
    }

    /**
     * Runs on the loader thread: reads the track's bounding box, then posts the centring and zoom
     * search to the UI thread because it changes the view.
     */
    private void loadTrackBounds() {
        if( !needsBounds )
            return;
        needsBounds = false;
        zoomLevel = 22;
        // These zero defaults survive when no row comes back, leaving centerLat at 0 so the UI
        // steps below do nothing.
        int minLan = 0, minLon = 0, maxLan = 0, maxLon = 0;

        final String sql = String.format( Locale.US, "select min(" + WayPointDao.Properties.Latitude.columnName + ") "
                + "as minLat, min(" + WayPointDao.Properties.Longitude.columnName + ") as minLon,max(" + WayPointDao.Properties.Latitude.columnName + ") "
                + "as maxLat, max(" + WayPointDao.Properties.Longitude.columnName + ") as maxLon from " + "WAY_POINT" + " where " + WayPointDao.Properties.TrackId.columnName
                + "=%d", trackId );
        final Cursor cur = DatabaseHelper.getInstance( context ).getDatabase().rawQuery( sql, null );
        if( cur.moveToFirst() ) {
            // Degrees become microdegrees, e.g. 39.912345 becomes 39912345; the int cast drops
            // further digits.
            minLan = (int) ( cur.getDouble( cur.getColumnIndex( "minLat" ) ) * 1E6 );
            minLon = (int) ( cur.getDouble( cur.getColumnIndex( "minLon" ) ) * 1E6 );
            maxLan = (int) ( cur.getDouble( cur.getColumnIndex( "maxLat" ) ) * 1E6 );
            maxLon = (int) ( cur.getDouble( cur.getColumnIndex( "maxLon" ) ) * 1E6 );
        }
        if( !cur.isClosed() ) {
            cur.close();
        }
        // Midpoint in microdegrees: min 39900000 and max 40000000 give 39950000.
        centerLat = ( minLan + maxLan ) / 2;
        centerLon = ( minLon + maxLon ) / 2;
        // Centre and both corners are converted into the map's coordinate system before any pixel
        // test.
        if( mapView.needsCoordinateConversion() ) {
            final GeoPoint centerPoint = CoordinateConverter.convert(
                    centerLat / 1E6, centerLon / 1E6 );
            final GeoPoint minPoint = CoordinateConverter.convert(
                    minLan / 1E6, minLon / 1E6 );
            final GeoPoint maxPoint = CoordinateConverter.convert(
                    maxLan / 1E6, maxLon / 1E6 );
            centerLat = centerPoint.getLatitudeE6();
            centerLon = centerPoint.getLongitudeE6();
            minLan = minPoint.getLatitudeE6();
            minLon = minPoint.getLongitudeE6();
            maxLan = maxPoint.getLatitudeE6();
            maxLon = maxPoint.getLongitudeE6();
        }
        final int tileSizePx = mapView.getTileSource().getTileSizePx( (float) zoomLevel );
        // Final copies for the inner Runnable; centerLat, centerLon and zoomLevel are fields and
        // read directly.
        final int fMinLan = minLan, fMinLon = minLon, fMaxLan = maxLan, fMaxLon = maxLon;
        ( (Activity) context ).runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // A zero centre latitude marks an empty bounds result and skips centring, zooming
                // and the fit loop.
                if( centerLat != 0 )
                    mapView.setMapCenter( centerLat, centerLon );
                DateParser.log( "tileSizePx = " + tileSizePx );
                if( centerLat != 0 )
                    mapView.setZoomLevel( zoomLevel );
                // 逐级缩小，直到轨迹的两个角都落在屏幕内，或到 0 级
                if( centerLat != 0 )
                    while( zoomLevel > 0 ) {
                        // Projected again after every zoom step, because setZoomLevel changes what
                        // the projection returns.
                        final Point sp = mapView.getProjection().toPixels(
                                new GeoPoint( fMinLan, fMinLon ) );
                        final Point ep = mapView.getProjection().toPixels(
                                new GeoPoint( fMaxLan, fMaxLon ) );
                        if( sp.x >= 0 && sp.y >= 0
                                && sp.x <= mapView.getWidth()
                                && sp.y <= mapView.getHeight() && ep.x >= 0
                                && ep.y >= 0
                                && ep.x <= mapView.getWidth()
                                && ep.y <= mapView.getHeight() )
                            break;
                        // Steps one level at a time; the loop also ends at zoom 0 even if the
                        // corners still fall outside.
                        zoomLevel--;
                        mapView.setZoomLevel( zoomLevel );
                    }
                DateParser.log( "zoomLevel = " + zoomLevel );
                DateParser.log( "mOsmv.getWidth() = " + mapView.getWidth() );
                DateParser.log( "mOsmv.getHeight() = " + mapView.getHeight() );
            }
        } );
        return;
    }

    public void notifyChange() {

    }

    /**
     * 刷新界面，更新保存的轨迹
     */
    public void requestRefresh() {
        // Also sets needsBounds so the map is re-centred and re-fitted on the next load; mapView
        // must already have been set by an earlier onDraw.
        needsRedraw = true;
        needsBounds = true;
        mapView.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas, TileView mapView) {

        // Reads as loading || (same zoom && no redraw): then the cached geometry is drawn,
        // otherwise a new load is queued.
        if( loading || lastZoom == mapView.getZoomLevel() && !needsRedraw )
        {
            // Any empty list or a null path means no usable load yet, so nothing is drawn.
            if( pathSegments.size() == 0 || segmentColors.size() == 0 || trackPath == null ) return;

            final TileView.Projection pj = mapView.getProjection();
            Point mMapPoint = new Point();

            // The gap between mapPoint's current screen position and startPoint is the pan since
            // the pixels were built; translating by it moves every cached coordinate at once.
            pj.toPixels( mapPoint, mMapPoint );
            canvas.save();
            canvas.translate( mMapPoint.x - startPoint.x, mMapPoint.y
                    - startPoint.y );
            // Scales about startPoint by the view's current scale so pinch zoom between reloads
            // stretches the cached drawing.
            canvas.scale( (float) mapView.scale, (float) mapView.scale, startPoint.x,
                    startPoint.y );

            // 每段轨迹用相邻两种颜色的渐变绘制
            for( int i = 0; i < pathSegments.size(); i++ ) {
                // Reset each pass because the paint is shared and the arrow effect lives only on
                // dashPaint.
                linePaint.setPathEffect( null );
                linePaint.setStrokeJoin( Paint.Join.ROUND );
                Point p1 = segmentPoints.get( i ).get( 0 );
                Point p2 = segmentPoints.get( i ).get( 1 );
                // Start colour i; it falls back to colour 0 only when there are fewer colours than
                // segments.
                int segColor = segmentColors.get( ( i >= segmentColors.size() ) ? 0 : i );
                // End colour is i+1 while that is below the last index, else the last colour: with
                // 4 colours, i=0 gives 1, i=1 gives 2, i=2 gives 3.
                int segEndColor = segmentColors.get( ( i + 1 >= segmentColors.size() - 1 ) ? segmentColors.size() - 1 : i + 1 );
                // Gradient runs between the segment's first two points and is clamped beyond them.
                linePaint.setShader( new LinearGradient( p1.x, p1.y, p2.x, p2.y, segColor, segEndColor, Shader.TileMode.CLAMP ) );
                canvas.drawPath( pathSegments.get( i ), linePaint );
            }

            canvas.drawPath( trackPath, dashPaint );

            // Larger white disc first, then the coloured one, leaving a white ring.
            canvas.drawCircle( startPoint.x, startPoint.y, startEndBorderRadius, borderPaint );
            canvas.drawCircle( startPoint.x, startPoint.y, startEndRadius, startPaint );

            if (startCharWidths[0] == 0) {
                textPaint.getTextWidths("起", startCharWidths);
            }
            // Half the glyph width centres the label horizontally; with ascent -30 and descent 8,
            // textVPadding is -11, so the baseline drops 11 pixels to centre the glyph vertically.
            float vPadding = startCharWidths[0] / 2;
            float textVPadding = (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText("起", startPoint.x - vPadding, startPoint.y - textVPadding, textPaint);

            canvas.drawCircle( endPoint.x, endPoint.y, startEndBorderRadius, borderPaint );
            canvas.drawCircle( endPoint.x, endPoint.y, startEndRadius, endPaint );
            // Reuses the width measured for 起.
            canvas.drawText("终", endPoint.x - vPadding, endPoint.y - textVPadding, textPaint);

            // Undoes the translate and scale so later drawing uses plain screen coordinates.
            canvas.restore();
            return;
        }
        else{
            //重新加载轨迹路径
            this.mapView = mapView;
            lastZoom = mapView.getZoomLevel();

            projection = mapView.getProjection();
            loading = true;
            needsRedraw = false;
            // Null until the loader finishes, so draws in between return early.
            trackPath = null;

            executor.execute(loaderThread);
        }
    }

    @Override
    public void onRefresh() {
        // Requests a path rebuild on the next draw without re-fitting the map bounds.
        super.onRefresh();
        needsRedraw = true;
    }

    @Override
    protected void onDrawFinished(Canvas canvas, TileView osmv) {

    }

    public void onFinishedHook() {

    }

}
