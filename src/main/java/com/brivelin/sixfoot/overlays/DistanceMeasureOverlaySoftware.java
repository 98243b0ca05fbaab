/*
 * Lets the user measure a route on the map by tapping. Each single tap becomes a GeoPoint, and the
 * leg from the previous tap, measured in meters by Location.distanceBetween, is added to a running
 * total that is reported through IDistanceChange. The taps are drawn as a line with white arrow
 * markers and green and red start and end dots. Screen geometry is cached as one Path per pair of
 * consecutive points, and a rebuild re-projects every stored point on a single-thread executor
 * when the zoom level changes or needsRebuild is set. Frames drawn between rebuilds reuse the
 * cached paths, shifted and scaled to follow the map. The point list, paths and start and end
 * state are shared by the UI and executor threads and guarded by the overlay's own monitor, which
 * onDraw, the rebuild, taps, removal and clearing all hold; a draw must come first, because it
 * supplies the TileView and projection the rest uses.
 */
package com.brivelin.sixfoot.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;

import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.obverio.maps.applib.utils.Ut;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.util.GeoPoint;

public class DistanceMeasureOverlaySoftware extends TileViewOverlay {
    private GeoPoint lastGeoPoint;
    private Point endPoint;
    private List<Path> segmentPaths;
    Canvas currentCanvas;
    private Paint startPaint;
    private Paint endPaint;
    /**
     * A single worker means rebuilds run one at a time, in the order they are queued.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("RecordingTrack"));
    private int lineColor = Color.parseColor("#ffA565FE");
    /**
     * Starts true so the first onDraw queues a rebuild; volatile because onRefresh,
     * invalidateTrack and setNeedsRebuild write it outside the monitor while onDraw reads it.
     */
    protected volatile boolean needsRebuild = true;
    private Path currentPath;
    private Point startPoint;
    /**
     * Placeholder until the first point is appended; onDraw's else branch projects it every frame
     * to find how far the map has moved since the last rebuild.
     */
    private GeoPoint startGeoPoint = new GeoPoint(0, 0);
    /**
     * True from the moment onDraw queues a rebuild until the worker finishes it, so at most one
     * rebuild is queued at a time.
     */
    private volatile boolean rebuildInProgress = false;
    private Paint linePaint;
    private Paint dashPaint;
    private Paint borderPaint;
    private int lastZoomLevel = -1;
    /**
     * Projection captured when the last rebuild was queued; the worker, addPoint and
     * removeLastPoint all project with it, so their pixels share one frame with the cached paths.
     */
    private TileView.OpenStreetMapViewProjection projection = null;
    private boolean centerOnTap;
    private List<GeoPoint> points;
    private TileView tileView = null;

    private final int startEndRadius;
    private final int startEndBorderRadius;
    private IDistanceChange distanceListener;

    /**
     * createPaints must run before linePaint is read below; the other paints are copies of
     * linePaint taken after its stroke width is set, so they share width, cap and join but get
     * their own colors and styles.
     */
    public DistanceMeasureOverlaySoftware() {
        segmentPaths = new ArrayList<>();
        startPoint = new Point();

        points = new ArrayList<GeoPoint>();

        // This thread object is never started; it is handed to the executor as a Runnable, so its
        // run() executes on the executor's worker.
        trackThread = new TrackThread();
        trackThread.setName("Current Track thread");

        createPaints();

        int lineWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_line_width);
        startEndRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_radius);
        startEndBorderRadius = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_start_end_border_radius);
        linePaint.setStrokeWidth(lineWidth);
        dashPaint = new Paint(linePaint);
        dashPaint.setColor(Color.WHITE);
        // Stamps the arrow shape from PathUtils every 500 pixels along each segment, bending it
        // along the path (MORPH).
        dashPaint.setPathEffect(new PathDashPathEffect(PathUtils.createArrowPath(), 500, 0, PathDashPathEffect.Style.MORPH));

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

    public void setDistanceListener(IDistanceChange instance) {
        this.distanceListener = instance;
    }

    @Override
    public void Free() {
        // Releases the projection, stops the executor from taking new rebuilds, then clears the
        // points and notifies the listener with a zero distance.
        if (projection != null) projection.release();
        executor.shutdown();
        clearTrack();
        super.Free();
    }

    /**
     * Recomputes all screen geometry from points with the projection captured in onDraw: state is
     * reset so the first point opens a new path, then every point is appended in order. Holding
     * the overlay's monitor keeps taps, removal and drawing from seeing a half-built set of paths.
     */
    private class TrackThread extends Thread {
        @Override
        public void run() {
            Ut.logDebug("TrackThread start");
            final long time = System.currentTimeMillis();
            synchronized (DistanceMeasureOverlaySoftware.this) {
                currentPath = null;
                lastGeoPoint = null;
                segmentPaths.clear();
                Point screen;
                GeoPoint loc;
                for (int i = 0; i < points.size(); i++) {
                    loc = points.get(i);
                    screen = projection.toPixels(loc);
                    appendSegment(loc, screen, screen.x, screen.y);
                }
                if (currentPath != null && currentPath.isEmpty())
                    currentPath = null;
                // Cleared inside the lock, so the next onDraw, which also holds it, sees the
                // finished paths before it can queue another rebuild.
                rebuildInProgress = false;
            }
            // Runs on the executor thread, so the view is invalidated with postInvalidate; the
            // frame it triggers draws the new paths.
            tileView.postInvalidate();
            Ut.logDebug("TrackThread finish wast = " + (System.currentTimeMillis() - time));
        }
    }

    private TrackThread trackThread;

    /**
     * Each segment is its own two-point Path. The first point only opens a path and records the
     * start, and every later point finishes the open path with lineTo, stores it and opens a new
     * one there. Taps A, B, C leave segmentPaths as [A→B, B→C], an open path at C, startPoint at A
     * and endPoint at C. Callers hold the overlay's monitor.
     */
    private void appendSegment(GeoPoint geoPoint, Point pos, int x, int y) {
        if (lastGeoPoint == null) {
            currentPath = new Path();
            currentPath.setLastPoint(x, y);
            startGeoPoint = geoPoint;
            startPoint = pos;
        } else {
            currentPath.lineTo(x, y);
            segmentPaths.add(currentPath);
            currentPath = new Path();
            currentPath.setLastPoint(x, y);
        }
        lastGeoPoint = geoPoint;
        endPoint = pos;
    }

    public void setNeedsRebuild(boolean needsRebuild) {
        this.needsRebuild = needsRebuild;
    }

    @Override
    protected void onDrawFinished(Canvas canvas, TileView osmv) {

    }

    @Override
    protected synchronized void onDraw(Canvas canvas, TileView osmv) {
        currentCanvas = canvas;
        // A rebuild is queued only when none is running and the zoom changed or one was requested.
        // Frames drawn while one is pending take the else branch: they draw the previous paths, or
        // wait for the worker's rebuild to finish and draw the new ones.
        if (!rebuildInProgress && (lastZoomLevel != osmv.getZoomLevel() || needsRebuild)) {
            // Captured here so the worker, addPoint and removeLastPoint have a view and
            // projection; until the first draw, addPoint does nothing.
            tileView = osmv;
            lastZoomLevel = tileView.getZoomLevel();
            projection = tileView.getProjection();
            rebuildInProgress = true;
            needsRebuild = false;
            executor.execute(trackThread);
        } else {
            // A null start point means the track was cleared or has not been built, so nothing is
            // drawn.
            if (startPoint == null)
                return;
            TileView.OpenStreetMapViewProjection projection = osmv.getProjection();
            final Point currentPos = new Point();
            projection.toPixels(startGeoPoint, currentPos);
            canvas.save();
            // Paths hold pixels from the last rebuild, so the canvas is shifted by how far the
            // start has moved since: built at (100, 200) and now projecting to (130, 180),
            // everything is drawn 30 right and 20 up.
            canvas.translate(currentPos.x - startPoint.x, currentPos.y - startPoint.y);
            // Scaling about the start point keeps the start fixed while the rest of the track
            // stretches by the view's tileScale.
            canvas.scale((float) osmv.tileScale, (float) osmv.tileScale, startPoint.x, startPoint.y);
            // Each segment gets the colored line first and the white arrows on top.
            for (int i = 0; i < segmentPaths.size(); i++) {
                canvas.drawPath(segmentPaths.get(i), linePaint);
                canvas.drawPath(segmentPaths.get(i), dashPaint);
            }
            // The white circle of border radius goes under the colored dot of the smaller radius,
            // so it shows as a ring.
            canvas.drawCircle(startPoint.x, startPoint.y, startEndBorderRadius, borderPaint);
            canvas.drawCircle(startPoint.x, startPoint.y, startEndRadius, startPaint);
            if (endPoint != null) {
                canvas.drawCircle(endPoint.x, endPoint.y, startEndBorderRadius, borderPaint);
                canvas.drawCircle(endPoint.x, endPoint.y, startEndRadius, endPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        needsRebuild = true;
    }

    @Override
    public void onMapIdChanged() {
        super.onMapIdChanged();
        needsRebuild = true;
        if (tileView != null) tileView.invalidate();
    }

    /**
     * Uses postInvalidate so it can be called off the UI thread; the draw that follows queues the
     * rebuild.
     */
    public void invalidateTrack() {
        needsRebuild = true;
        if (tileView != null) tileView.postInvalidate();
    }


    private void createPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeMiter(1);
        linePaint.setAlpha(180);
        linePaint.setColor(lineColor);
    }

    /**
     * Returns the live list, so changes made through it skip the overlay's lock and the distance
     * total.
     */
    public List<GeoPoint> getPoints() {
        return points;
    }

    public void onTrackCleared() {}

    public void onTrackUpdated() {}

    /**
     * Sum in meters of the legs added by taps, less those taken off by removeLastPoint.
     */
    public float getTotalDistance() {
        return totalDistance;
    }

    private float totalDistance;

    /**
     * tileView is invalidated here only once it has been set by a draw.
     */
    public synchronized void clearTrack() {
        // Resets both the geo data and the cached geometry; startPoint set to null is what makes
        // onDraw skip drawing.
        points.clear();
        segmentPaths.clear();
        lastGeoPoint = null;
        startPoint = null;
        endPoint = null;
        totalDistance = 0;
        if (distanceListener != null) {
            distanceListener.onDistanceChanged(totalDistance, 0);
        }
        if (tileView != null) tileView.postInvalidate();
    }

    public boolean hasPoints() {
        return points != null && points.size() > 0;
    }

    /**
     * 删除当前最后一个点
     */
    public synchronized void removeLastPoint() {
        // 删除顶点数据
        if (points.size() > 0) {
            // The removed point is kept so the leg from the new last point to it can be measured
            // and subtracted.
            GeoPoint removePint = points.get(points.size() - 1);
            points.remove(points.size() - 1);

            // 如果删除后顶点大于0个，计算增量距离，设置当前path数据和距离
            if (points.size() > 0) {
                GeoPoint newLastPoint = points.get(points.size() - 1);
                lastGeoPoint = newLastPoint;

                Point screen = projection.toPixels(newLastPoint, null);
                // Moves the open path's start back to the new last point, so the next tap's
                // segment begins there.
                currentPath.setLastPoint(screen.x, screen.y);

                float[] res = {0};
                Location.distanceBetween(lastGeoPoint.getLatitude(), lastGeoPoint.getLongitude(),
                        removePint.getLatitude(), removePint.getLongitude(), res);
                // Taps A, B, C with legs of 120 m and 80 m give a total of 200; removing C
                // subtracts 80, and the listener gets (120, 80).
                lastSegmentDistance = res[0];
                totalDistance -= res[0];

                if (distanceListener != null) {
                    distanceListener.onDistanceChanged(Math.abs(totalDistance), lastSegmentDistance);
                }
            } else {
                // 顶点个数0个
                if (distanceListener != null) {
                    distanceListener.onDistanceChanged(0, 0);
                }
            }
        }

        // 删除最后一个segment，并更新终点位置
        if (segmentPaths.size() > 0) {
            // One point fewer means one segment fewer; the end dot moves to the remaining last
            // point, written into the existing endPoint object.
            segmentPaths.remove(segmentPaths.size() - 1);
            projection.toPixels(points.get(points.size() - 1), endPoint);
        } else {
            // No segments left: clearing startPoint makes onDraw draw nothing.
            lastGeoPoint = null;
            startPoint = null;
            endPoint = null;
        }
        if (tileView != null) tileView.postInvalidate();
    }

    /**
     * 点击的时候记录当前点
     */
    @Override
    public synchronized boolean onSingleTapUp(MotionEvent e, TileView mapView) {
        GeoPoint cur = mapView.getProjection().fromPixels(e.getX(), e.getY());
        cur.setTime(System.currentTimeMillis());
        // The first tap has no previous point, so it adds no distance and sends no callback; a
        // second tap 50 m away reports (50, 50).
        if (lastGeoPoint != null) {
            float[] res = {0};
            Location.distanceBetween(lastGeoPoint.getLatitude(), lastGeoPoint.getLongitude(), cur.getLatitude(), cur.getLongitude(), res);
            lastSegmentDistance = res[0];
            totalDistance += res[0];
            if (distanceListener != null) {
                distanceListener.onDistanceChanged(totalDistance, lastSegmentDistance);
            }
        }
        // Stored before addPoint, so a later rebuild includes the point even when addPoint returns
        // early because no draw has happened yet.
        points.add(cur);
        addPoint(cur);
        centerOnTap = mapView.isGpsOffsetEnabled();
        return super.onSingleTapUp(e, mapView);
    }

    /**
     * Appends only screen geometry; callers add the point to points themselves, as onSingleTapUp
     * does.
     */
    public synchronized void addPoint(final GeoPoint geoPoint) {
        if (tileView == null) {
            return;
        }
        // Projects with the last rebuild's projection, the frame the cached paths are in, so
        // onDraw's shift and scale apply to this segment as well.
        final Point pos = projection.toPixels(geoPoint);
        appendSegment(geoPoint, pos, pos.x, pos.y);
        tileView.postInvalidate();
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Only linePaint is recolored; dashPaint, startPaint, endPaint and borderPaint were copied in
     * the constructor and keep their own colors.
     */
    public void setLineColor(int color) {
        lineColor = color;
        linePaint.setColor(color);
        if (tileView != null) tileView.invalidate();
    }

    /**
     * Receives the running total and the leg just added or removed, both in meters; clearing the
     * track or removing its only point reports (0, 0).
     */
    public interface IDistanceChange {
        void onDistanceChanged(float totalDistance, float segmentDistance);
    }

    private float lastSegmentDistance;
}
