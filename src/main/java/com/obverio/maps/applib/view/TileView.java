package com.obverio.maps.applib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.obverio.maps.applib.tileprovider.TileProviderBase;
import com.obverio.maps.applib.tileprovider.TileSource;

import java.util.ArrayList;
import java.util.List;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.util.MyMath;
import org.velrolor.osm.views.util.Util;

/**
 * The tile map: draws the tiles of its {@link TileSource} around the map centre at an integer zoom
 * level, then its overlays. Drag pans, double tap or pinch out zooms in, pinch in zooms out; taps
 * and long presses go to the overlays (top first). A tile is drawn tileScale × 512 pixels wide,
 * whatever the size of the source's tile images; overlays of 512-pixel tiles use the same scale.
 */
public class TileView extends View {

    private static final int DEFAULT_MIN_ZOOM = 1;
    private static final int DEFAULT_MAX_ZOOM = 19;

    public final List<TileViewOverlay> overlays = new ArrayList<>();
    /**
     * Scale of the drawing against its 512-pixel tiles: 1 at rest (zoom is in whole levels here).
     * Overlays size 512-pixel tiles and scale paths cached at the last zoom by it.
     */
    public double tileScale = 1.0;

    private TileSource tileSource;
    private int zoomLevel = 3;
    private double centerLatitude;
    private double centerLongitude;
    private float bearing;
    private IMoveListener moveListener;
    private boolean dragging;
    private float pinchScale = 1f;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    /** Redraws when the tile source reports a tile (messages 0 and 1000). */
    private final Handler tileHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == TileProviderBase.MSG_TILE_READY || msg.what == 1000) invalidate();
        }
    };

    public TileView(final Context context) {
        this(context, null);
    }

    public TileView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                dragging = true;
                scrollByPixels(distanceX, distanceY);
                if (moveListener != null) moveListener.onMoveDetected();
                return true;
            }

            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                setZoomLevel(zoomLevel + 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onSingleTapUp(e, TileView.this)) return true;
                }
                return false;
            }

            @Override
            public void onLongPress(final MotionEvent e) {
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onLongPress(e, TileView.this) != 0) return;
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(final ScaleGestureDetector detector) {
                pinchScale = 1f;
                return true;
            }

            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                pinchScale *= detector.getScaleFactor();
                if (pinchScale > 1.6f) {
                    setZoomLevel(zoomLevel + 1);
                    pinchScale = 1f;
                } else if (pinchScale < 0.6f) {
                    setZoomLevel(zoomLevel - 1);
                    pinchScale = 1f;
                }
                return true;
            }
        });
    }

    public List<TileViewOverlay> getOverlays() {
        return overlays;
    }

    public TileSource getTileSource() {
        return tileSource;
    }

    /** Shows another source; overlays are told through onMapIdChanged. */
    public void setTileSource(final TileSource source) {
        if (tileSource != null && tileSource != source) tileSource.shutdown();
        tileSource = source;
        if (source != null) {
            if (source.getProvider() != null) source.setHandler(tileHandler);
            setZoomLevel(zoomLevel);
        }
        for (final TileViewOverlay overlay : overlays) overlay.onMapIdChanged();
        invalidate();
    }

    /** True when the shown source is drawn in the GCJ-02 offset datum. */
    public boolean isGpsOffsetEnabled() {
        return tileSource != null && tileSource.googleScale;
    }

    public boolean isGoogleScale() {
        return isGpsOffsetEnabled();
    }

    public boolean isGcj02() {
        return isGpsOffsetEnabled();
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getMinZoom() {
        return tileSource != null && tileSource.getMinZoom() > 0 ? tileSource.getMinZoom() : DEFAULT_MIN_ZOOM;
    }

    public int getMaxZoom() {
        return tileSource != null && tileSource.getMaxZoom() > 0 ? tileSource.getMaxZoom() : DEFAULT_MAX_ZOOM;
    }

    /** Clamped to the source's zoom range. */
    public void setZoomLevel(final int zoom) {
        final int clamped = Math.max(getMinZoom(), Math.min(getMaxZoom(), zoom));
        if (clamped == zoomLevel) return;
        zoomLevel = clamped;
        invalidate();
        if (moveListener != null) moveListener.onZoomDetected();
    }

    public GeoPoint getMapCenter() {
        return GeoPoint.fromDouble(centerLatitude, centerLongitude);
    }

    public void setMapCenter(final GeoPoint center) {
        setMapCenter(center.getLatitude(), center.getLongitude());
    }

    public void setMapCenter(final int latitudeE6, final int longitudeE6) {
        setMapCenter(latitudeE6 / 1E6, longitudeE6 / 1E6);
    }

    private void setMapCenter(final double latitude, final double longitude) {
        centerLatitude = Math.max(-85.05, Math.min(85.05, latitude));
        centerLongitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        invalidate();
        if (moveListener != null) moveListener.onCenterDetected();
    }

    public float getBearing() {
        return bearing;
    }

    public void setMoveListener(final IMoveListener listener) {
        this.moveListener = listener;
    }

    /** Screen size of one tile in pixels. */
    public int getTileSizePx() {
        return (int) Math.round(tileScale * 512);
    }

    private int projectionType() {
        return tileSource != null && tileSource.projection != 0 ? tileSource.projection : 1;
    }

    private double worldSize() {
        return (double) getTileSizePx() * (1 << zoomLevel);
    }

    private void scrollByPixels(final float dx, final float dy) {
        final OpenStreetMapViewProjection pj = getProjection();
        final GeoPoint center = pj.fromPixels(getWidth() / 2f + dx, getHeight() / 2f + dy);
        centerLatitude = Math.max(-85.05, Math.min(85.05, center.getLatitude()));
        centerLongitude = center.getLongitude();
        invalidate();
    }

    public OpenStreetMapViewProjection getProjection() {
        return new OpenStreetMapViewProjection();
    }

    /** Whether a GPS point (shown in this map's datum) lies on screen. */
    public boolean isOnScreen(final double latitude, final double longitude) {
        final GeoPoint point = isGpsOffsetEnabled()
                ? com.obverio.maps.applib.utils.GPSPositionConvertUtils.wgs84ToGcj02(latitude, longitude)
                : GeoPoint.fromDouble(latitude, longitude);
        final Point p = getProjection().toPixels(point);
        return p.x >= 0 && p.y >= 0 && p.x <= getWidth() && p.y <= getHeight();
    }

    /** Tile numbering of the shown source. */
    public TileOverlay getTileOverlay() {
        return new TileOverlay();
    }

    /** Tile numbering of the shown source: which tile holds a point. */
    public class TileOverlay {

        /** {row (y), column (x)} of the tile holding the point at the zoom. */
        public int[] getTileXY(final GeoPoint point, final int zoom) {
            return Util.getMapTileFromCoordinates(point.getLatitude(), point.getLongitude(), zoom, null, projectionType());
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        final boolean handled = gestureDetector.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (moveListener != null) moveListener.onCenterDetected();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (tileSource != null && tileSource.getProvider() != null) drawTiles(canvas);
        for (final TileViewOverlay overlay : new ArrayList<>(overlays)) overlay.onManagedDraw(canvas, this);
        for (final TileViewOverlay overlay : new ArrayList<>(overlays)) overlay.onDrawFinished(canvas, this);
    }

    private void drawTiles(final Canvas canvas) {
        final int size = getTileSizePx();
        final int tiles = 1 << zoomLevel;
        final double world = worldSize();
        final double left = (centerLongitude + 180.0) / 360.0 * world - getWidth() / 2.0;
        final double top = Util.mercatorY(centerLatitude, projectionType()) * world - getHeight() / 2.0;
        final int firstX = (int) Math.floor(left / size);
        final int lastX = (int) Math.floor((left + getWidth()) / size);
        final int firstY = (int) Math.max(0, Math.floor(top / size));
        final int lastY = (int) Math.min(tiles - 1, Math.floor((top + getHeight()) / size));
        tileSource.getProvider().resizeCache((lastX - firstX + 1) * Math.max(1, lastY - firstY + 1));
        final Rect rect = new Rect();
        for (int ty = firstY; ty <= lastY; ty++) {
            for (int tx = firstX; tx <= lastX; tx++) {
                final Bitmap tile = tileSource.getTile(MyMath.mod(tx, tiles), ty, zoomLevel);
                if (tile == null || tile.isRecycled()) continue;
                final int x = (int) Math.round(tx * (double) size - left);
                final int y = (int) Math.round(ty * (double) size - top);
                rect.set(x, y, x + size, y + size);
                canvas.drawBitmap(tile, null, rect, paint);
            }
        }
        tileSource.getProvider().commitCache();
    }

    /** Screen ⇄ map conversion for the view's current centre, zoom and size. */
    public class OpenStreetMapViewProjection {

        private final double world = worldSize();
        private final int type = projectionType();
        private final double centerX = (centerLongitude + 180.0) / 360.0 * world;
        private final double centerY = Util.mercatorY(centerLatitude, type) * world;
        private final double halfWidth = getWidth() / 2.0;
        private final double halfHeight = getHeight() / 2.0;

        public Point toPixels(final GeoPoint point) {
            return toPixels(point, null);
        }

        public Point toPixels(final GeoPoint point, final Point reuse) {
            final Point out = reuse != null ? reuse : new Point();
            final double x = (point.getLongitude() + 180.0) / 360.0 * world - centerX + halfWidth;
            final double y = Util.mercatorY(point.getLatitude(), type) * world - centerY + halfHeight;
            out.set((int) Math.round(x), (int) Math.round(y));
            return out;
        }

        public GeoPoint fromPixels(final float x, final float y) {
            final double worldX = x - halfWidth + centerX;
            final double worldY = y - halfHeight + centerY;
            final double longitude = worldX / world * 360.0 - 180.0;
            final double latitude = Util.latitudeOf(worldY / world, type);
            return GeoPoint.fromDouble(latitude, longitude);
        }

        public GeoPoint fromPixels(final int x, final int y) {
            return fromPixels((float) x, (float) y);
        }

        /**
         * The line through the points in this projection's screen pixels; start and end (either may
         * be null) get the first and last point's pixels and base is set to the first point, so a
         * later frame moves the cached line by where base lands then minus start.
         */
        public Path toPixelsPath(final List<GeoPoint> points, final Point start, final Point end, final GeoPoint base) {
            final Path path = new Path();
            final Point p = new Point();
            for (int i = 0; i < points.size(); i++) {
                toPixels(points.get(i), p);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                    if (start != null) start.set(p.x, p.y);
                    if (base != null) base.setCoords(points.get(0).getLatitude(), points.get(0).getLongitude());
                } else {
                    path.lineTo(p.x, p.y);
                }
                if (end != null) end.set(p.x, p.y);
            }
            return path;
        }

        /**
         * Like toPixelsPath, and also one path per segment (paths, with its end pixels in startEnds)
         * and one colour per point (colors) on a green–yellow–red scale of its speed against
         * maxSpeed, or of its altitude against maxElevation when byElevation. Returns the whole line.
         */
        public Path toPixelsColorPath(final List<Path> paths, final List<Integer> colors, final List<List<Point>> startEnds,
                                      final boolean byElevation, final List<GeoPoint> points, final Point start,
                                      final Point end, final GeoPoint base, final float maxSpeed, final float maxElevation) {
            final Path whole = toPixelsPath(points, start, end, base);
            Point previous = null;
            for (final GeoPoint point : points) {
                final float value = byElevation ? (float) point.getAltitude() : point.getSpeed();
                final float max = byElevation ? maxElevation : maxSpeed;
                final float ratio = max > 0 ? Math.max(0f, Math.min(1f, value / max)) : 0f;
                colors.add(ratio < 0.5f
                        ? Color.rgb((int) (510 * ratio), 200, 60)
                        : Color.rgb(255, (int) (200 * (1 - ratio) * 2), 60));
                final Point current = toPixels(point);
                if (previous != null) {
                    final Path segment = new Path();
                    segment.moveTo(previous.x, previous.y);
                    segment.lineTo(current.x, current.y);
                    paths.add(segment);
                    final List<Point> ends = new ArrayList<>(2);
                    ends.add(previous);
                    ends.add(current);
                    startEnds.add(ends);
                }
                previous = current;
            }
            return whole;
        }

        /** Nothing is cached per projection; kept for the overlays that drop their base projection. */
        public void release() {
        }

        /** Screen point of a map point on a map turned by bearing degrees around the view centre. */
        public Point toPixels(final GeoPoint point, final float bearing, final Point reuse) {
            final Point out = toPixels(point, reuse);
            if (bearing != 0f) rotate(out, -bearing);
            return out;
        }

        /** Map point under a screen point of a map turned by bearing degrees around the view centre. */
        public GeoPoint fromPixels(final int x, final int y, final float bearing) {
            final Point p = new Point(x, y);
            if (bearing != 0f) rotate(p, bearing);
            return fromPixels(p.x, p.y);
        }

        private void rotate(final Point p, final float degrees) {
            final double rad = Math.toRadians(degrees);
            final double dx = p.x - halfWidth;
            final double dy = p.y - halfHeight;
            p.set((int) Math.round(halfWidth + dx * Math.cos(rad) - dy * Math.sin(rad)),
                    (int) Math.round(halfHeight + dx * Math.sin(rad) + dy * Math.cos(rad)));
        }
    }

    /** Where the last long press on the map was (overlays record it for the context menu). */
    public final LongPressInfo longPressInfo = new LongPressInfo();

    /** The map point of the last long press. */
    public static class LongPressInfo {
        public GeoPoint point;
    }
}
