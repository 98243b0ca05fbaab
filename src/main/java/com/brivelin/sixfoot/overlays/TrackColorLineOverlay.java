/*
 * Draws a stored track on the tile map as gradient-coloured segments with white arrow marks over
 * them, plus start and end discs that carry text labels. When the zoom level changes or
 * needsRedraw is set, onDraw hands loading to a single-thread executor. The worker posts
 * loadTrackBounds to the map's thread and reads the track's way points. The projection then fills
 * the shared segment lists, trackPath, startPoint, endPoint and originGeo from those rows. The
 * worker clears loading and invalidates the map, so the next onDraw paints the cached pixel
 * geometry shifted and scaled to the current view, and mapView is only set by onDraw, so the
 * methods that use it need at least one draw first.
 */
package com.brivelin.sixfoot.overlays;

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

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.obverio.maps.applib.utils.Ut;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.DBManager;
import com.brivelin.sixfoot.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.GeoPoint;

public class TrackColorLineOverlay extends TileViewOverlay {
    int centerLat;
    int centerLon;
    /**
     * Holds the measured width of the start label's glyph. It is filled on the first full draw and
     * reused for the end label.
     */
    private float[] textWidths;
    private Path trackPath;
    /**
     * Set when onDraw queues the worker and cleared when the worker finishes; while it is set,
     * onDraw queues no further load and falls through to painting.
     */
    private boolean loading = false;
    /**
     * With one thread, loads run one after another and never overlap each other.
     */
    protected ExecutorService executor = Executors
            .newSingleThreadExecutor(new SimpleThreadFactory("TrackOverlay"));
    private List<Path> segmentPaths = new ArrayList<Path>();
    /**
     * For each segment, onDraw reads entries 0 and 1 as the gradient's start and end, so each list
     * must hold at least two points.
     */
    private List<List<Point>> segmentPoints = new ArrayList<List<Point>>();
    private List<Integer> segmentColors = new ArrayList<Integer>();
    /**
     * Starts at 22 and is lowered by the fit loop in loadTrackBounds; centerOnTrack reuses
     * whatever value is left.
     */
    private int zoomLevel = 22;
    /**
     * Gates loadTrackBounds, so the bounding-box query and view fit run once per request rather
     * than on every reload.
     */
    private boolean needsQuery = true;
    protected boolean needsRedraw = true;
    private Point startPoint;
    private Point endPoint;
    private GeoPoint originGeo;
    /**
     * Starts at -1, so the first onDraw always differs from the map's zoom and starts a load.
     */
    private int lastZoom;
    private TileView.OpenStreetMapViewProjection projection;
    private long trackId;
    private TileView mapView;
    private TrackThread trackThread;
    private Paint textPaint;
    private Paint linePaint;
    private final int startEndRadius;
    private final int startEndBorderRadius;
    private Paint dashPaint;
    private Paint startFillPaint;
    private Paint endFillPaint;
    private Paint borderPaint;
    /**
     * Passed to the projection on every load; setDrawEnabled forces a reload so a change takes
     * effect.
     */
    private boolean drawEnabled;
    private Context context;

    public TrackColorLineOverlay(Activity context, long trackId) {
        this.context = context;
        startPoint = new Point();
        endPoint = new Point();
        originGeo = new GeoPoint(0, 0);
        textWidths = new float[2];
        lastZoom = -1;
        projection = null;
        this.trackId = trackId;
        mapView = null;
        trackThread = new TrackThread();
        trackThread.setName("Current Track thread");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // Text size comes from the application instance's resources, while the other sizes come
        // from the passed context.
        textPaint.setTextSize(SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.map_marker_start_end_text));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeMiter(1);
        linePaint.setAlpha(180);
        linePaint.setColor(Color.RED);
        int lineWidth = context.getResources().getDimensionPixelSize(R.dimen.track_line_width);

        startEndRadius = context.getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
        startEndBorderRadius = context.getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
        linePaint.setStrokeWidth(lineWidth);
        // Copies linePaint's stroke settings before changing colour. The arrow effect stamps the
        // PathUtils shape every 300 px along trackPath and bends it to follow curves.
        dashPaint = new Paint(linePaint);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setPathEffect(new PathDashPathEffect(PathUtils
                .createArrowPath(), 300, 0, PathDashPathEffect.Style.MORPH));
        startFillPaint = new Paint(linePaint);
        startFillPaint.setColor(Color.GREEN);
        startFillPaint.setStyle(Paint.Style.FILL);
        endFillPaint = new Paint(linePaint);
        endFillPaint.setColor(Color.RED);
        endFillPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint(linePaint);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL);

    }


    /**
     * Also sets needsRedraw and invalidates the map when one is known, so the next onDraw reloads
     * with the new flag.
     */
    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
        needsRedraw = true;
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }


    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    /**
     * Only stores the id for the next load. The bounds are re-read only after invalidateTrack sets
     * needsQuery.
     */
    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    @Override
    public void Free() {
        if (projection != null) {
            projection.toPixels();
        }
        if (this.trackPath != null) {
            this.trackPath.close();
        }

        if (this.startPoint != null) {
            this.startPoint.negate();
        }

        if (this.endPoint != null) {
            this.endPoint.negate();
        }

        super.Free();
    }

    public void shutdownExecutor() {
        executor.shutdown();
    }

    /**
     * Applies the zoom and centre left by the last loadTrackBounds. mapView must already have been
     * set by a draw.
     */
    public void centerOnTrack() {
        mapView.setZoomLevel(zoomLevel);
        mapView.setMapCenter(centerLat, centerLon);
    }

    /**
     * Runs on the map's thread because the worker posts it there, and only while needsQuery is
     * set; clearing the flag first makes repeated posts do nothing. Degrees become truncated
     * micro-degrees, for example 39.9042 becomes 39904200. The view is then centred on the box
     * midpoint and zoomed out from 22 until both corners are visible.
     */
    private void loadTrackBounds() {
        if (this.needsQuery) {
            this.needsQuery = false;
            int minLat = 0;
            int maxLat = 0;
            int minLon = 0;
            int maxLon = 0;
            zoomLevel = 22;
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
            DBManager dbManager;
            dbManager = DBManager.getInstance(context);
            Cursor cursor = dbManager.getDatabase().rawQuery(query, null);
            // If no row comes back, all four bounds stay 0.
            if (cursor.moveToFirst()) {
                minLat = (int) (cursor.getDouble(cursor.getColumnIndex("minLat")) * 1E6);
                minLon = (int) (cursor.getDouble(cursor.getColumnIndex("minLon")) * 1E6);
                maxLat = (int) (cursor.getDouble(cursor.getColumnIndex("maxLat")) * 1E6);
                maxLon = (int) (cursor.getDouble(cursor.getColumnIndex("maxLon")) * 1E6);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

            // Integer midpoint in micro-degrees: a range from 100 to 301 gives 200.
            this.centerLat = (minLat + maxLat) / 2;
            this.centerLon = (minLon + maxLon) / 2;
            
            // With the offset enabled, the centre and corners are replaced by the results of
            // GPSPositionConvertUtils.a, and all later fitting uses those values.
            if (this.mapView.isGpsOffsetEnabled()) {
                GeoPoint geoCenter = GPSPositionConvertUtils.a(centerLat / 1E6, centerLon / 1E6);
                GeoPoint geo1 = GPSPositionConvertUtils.a(minLat / 1E6, minLon / 1E6);
                GeoPoint geo2 = GPSPositionConvertUtils.a(maxLat / 1E6, maxLon / 1E6);
                centerLat = geoCenter.getLatitudeE6();
                centerLon = geoCenter.getLongitudeE6();
                minLat = geo1.getLatitudeE6();
                minLon = geo1.getLongitudeE6();
                maxLat = geo2.getLatitudeE6();
                maxLon = geo2.getLongitudeE6();
            }
            
            // tileSizePx is only logged.
            int tileSizePx = this.mapView.getTileSource().a(this.zoomLevel);
            // A centre latitude of exactly 0 skips centring, zooming and fitting. This covers the
            // all-zero bounds left by an empty result, and also a track whose midpoint lies on the
            // equator.
            if (this.centerLat != 0) {
                this.mapView.setMapCenter(centerLat, centerLon);
            }
            Ut.h("tileSizePx = " + tileSizePx);
            if (this.centerLat != 0) {
                this.mapView.setZoomLevel(this.zoomLevel);
            }

            // Zoom out until both corners of the track fit on screen
            if (this.centerLat != 0) {
                // Steps out one zoom level at a time until both corners project inside the view.
                // The worker posts this method to the UI thread, so the loop moves mapView there.
                while (true) {
                    // Both corners are re-projected after every zoom change. A corner with x
                    // outside 0..width or y outside 0..height forces another step out.
                    Point point1 = this.mapView.getProjection().toPixels(new GeoPoint(minLat, minLon));
                    Point point2 = this.mapView.getProjection().toPixels(new GeoPoint(maxLat, maxLon));
                    if (point1.x < 0 || point1.y < 0 || point1.x > this.mapView.getWidth()
                            || point1.y > this.mapView.getHeight() || point2.x < 0 || point2.y < 0
                            || point2.x > this.mapView.getWidth() || point2.y > this.mapView.getHeight()) {
                        this.mapView.setZoomLevel(--this.zoomLevel);
                    } else {
                        break;
                    }
                }
            }
            Ut.h("zoomLevel = " + this.zoomLevel);
            Ut.h("mOsmv.getWidth() = " + this.mapView.getWidth());
            Ut.h("mOsmv.getHeight() = " + this.mapView.getHeight());
        }
    }

    /**
     * Sets both flags, so the next draw reloads the points and re-fits the bounds. mapView must
     * already be set.
     */
    public void invalidateTrack() {
        needsRedraw = true;
        needsQuery = true;
        mapView.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas, TileView osmv) {
        // A load starts only when none is running and either the zoom changed or a redraw was
        // requested. trackPath is nulled so that draws skip painting until the worker replaces it,
        // and the return skips this frame.
        if (!loading && (lastZoom != osmv.getZoomLevel() || needsRedraw)) {
            mapView = osmv;
            lastZoom = mapView.getZoomLevel();
            projection = mapView.getProjection();
            loading = true;
            needsRedraw = false;
            this.trackPath = null;
            executor.execute(trackThread);
            return;
        }
        // Painting waits until the worker has filled the segments, the colours and trackPath.
        if (segmentPaths.size() == 0 || this.segmentColors.size() == 0 || this.trackPath == null)
            return;
        TileView.OpenStreetMapViewProjection pj = osmv
                .getProjection();
        final Point curScreenCoords = new Point();
        // The cached geometry was built with the projection captured when the load began. Moving
        // startPoint onto originGeo's current pixel position realigns it after a scroll: with
        // startPoint at (100,200) and originGeo now at (130,180), the canvas shifts by (30,-20).
        pj.toPixels(originGeo,
                curScreenCoords);
        canvas.save();
        canvas.translate(curScreenCoords.x
                - startPoint.x, curScreenCoords.y
                - startPoint.y);
        // Scales by tileScale around startPoint, so the start marker stays fixed while the rest
        // grows or shrinks.
        canvas.scale((float) osmv.tileScale, (float) osmv.tileScale, startPoint.x,
                startPoint.y);
        for (int n = 0; n < segmentPaths.size(); n++) {
            // Resets the effect and join on every pass, so each segment is drawn as a plain stroke
            // carrying only its own gradient.
            linePaint.setPathEffect(null);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            List<Point> ps = segmentPoints.get(n);
            Point start = ps.get(0);
            Point end = ps.get(1);
            // With 5 colours and n=2, the start uses index 2 and the end index 3. With n=3, n+1 is
            // not below 4, so the end uses index 4, the last colour.
            Integer startColor = segmentColors.get(n < segmentColors.size() ? n : 0);
            Integer endColor = segmentColors.get(n + 1 < segmentColors.size() - 1 ? n + 1 : segmentColors.size() - 1);
            linePaint.setShader(new LinearGradient(
                    start.x, start.y, end.x, end.y, startColor, endColor, Shader.TileMode.CLAMP
            ));
            canvas.drawPath(segmentPaths.get(n), linePaint);
        }
        // The arrows go over the whole track after every coloured segment, so they stay visible on
        // top.
        canvas.drawPath(this.trackPath, dashPaint);
        // The white border disc is drawn first and the coloured fill second, at their own radii,
        // at the same centre.
        canvas.drawCircle(startPoint.x, startPoint.y, startEndBorderRadius, borderPaint);
        canvas.drawCircle(startPoint.x, startPoint.y, startEndRadius, startFillPaint);
        // Measured only once, while the stored width is still 0.
        if (textWidths[0] == 0){
            textPaint.getTextWidths("起", textWidths);
        }
        float width = textWidths[0];
        // Centres the text vertically on the disc. With ascent -30 and descent 8, baseLine is -11,
        // so the text is drawn 11 px below the centre.
        float baseLine = (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText("起", startPoint.x - width / 2, startPoint.y - baseLine, textPaint);
        canvas.drawCircle(endPoint.x, endPoint.y, startEndBorderRadius, borderPaint);
        canvas.drawCircle(endPoint.x, endPoint.y, startEndRadius, endFillPaint);
        canvas.drawText("终", endPoint.x - width / 2, endPoint.y - baseLine, textPaint);
        canvas.restore();

    }

    @Override
    protected void onDrawFinished(Canvas c, TileView osmv) {
        return;
    }

    public void onStart() {
        return;
    }

    public void onStop() {
        return;
    }

    /**
     * Sets needsRedraw, so the next onDraw starts a fresh load.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        needsRedraw = true;
    }



    /**
     * Handed to the executor, which calls run on its own thread; the object is never started as a
     * thread of its own.
     */
    private class TrackThread extends Thread {



        @Override
        public void run() {
            Ut.h("TrackThread start");
            if (projection == null)
                return;
            long start = System.currentTimeMillis();

            // The bounds fit changes the map view, so it is posted to the map's thread and may run
            // while the query below is in progress.
            mapView.post(TrackColorLineOverlay.this::loadTrackBounds);

            // Returns every way point of the track with its speed and altitude. Two subqueries
            // repeat the track-wide maximum speed and altitude on each row.
            String query = String.format(Locale.US, "select LATITUDE," +
                            " LONGITUDE," +
                            " SPEED," +
                            " ALTITUDE," +
                            " (select max(SPEED) " +
                            " from WAY_POINT " +
                            " where TRACK_ID=%d ) as maxSpeed ," +
                            "(select max(ALTITUDE) " +
                            " from WAY_POINT " +
                            " where TRACK_ID=%d ) as maxAltitude" +
                            " from WAY_POINT " +
                            " where TRACK_ID=%d",
                    trackId,
                    trackId,
                    trackId);
            DBManager dbManager;
            segmentPaths.clear();
            segmentPoints.clear();
            segmentColors.clear();
            dbManager = DBManager.getInstance(context);
            Cursor cursor = dbManager.getDatabase().rawQuery(query, null);

            // The projection reads the cursor, fills the three segment lists, startPoint, endPoint
            // and originGeo, and returns the whole path used for the arrows.
            trackPath = projection.toPixels(segmentPaths,
                    segmentColors,
                    segmentPoints,
                    drawEnabled,
                    cursor,
                    startPoint,
                    endPoint,
                    originGeo);
            // Clearing loading before invalidating lets the next onDraw skip the reload branch and
            // paint the new data, unless the zoom has changed again in the meantime.
            loading = false;
            mapView.postInvalidate();
            Ut.h("TrackThread finish wast = " + (System.currentTimeMillis() - start));
        }
    }
}
