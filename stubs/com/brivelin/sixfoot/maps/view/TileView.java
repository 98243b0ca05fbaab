// Stand-in for the first-generation tile map view com.brivelin.sixfoot.maps.view.TileView (the vendored
// map engine under the legacy MapView; its source is not in the tree). A plain View that keeps centre,
// zoom, bearing, tile source and overlays, projects points in Web Mercator (256-px tiles) and draws a
// plain background, then hands each overlay its draw calls (underlay, then draw). It loads no tiles.
package com.brivelin.sixfoot.maps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.ContextMenu;
import android.view.View;

import com.brivelin.sixfoot.maps.tileprovider.TileSource;

import java.util.ArrayList;
import java.util.List;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.views.util.Util;

public class TileView extends View {

    private static final int TILE_SIZE = 256;

    public final List<TileViewOverlay> overlays = new ArrayList<TileViewOverlay>();
    public ContextMenu.ContextMenuInfo contextMenuInfo;
    /** Pinch scale on top of the zoom level (1 = none). */
    public double touchScale = 1.0;

    private TileSource tileSource;
    private GeoPoint mapCenter = new GeoPoint(0, 0);
    private int zoomLevel = 14;
    private float bearing;
    private IMoveListener moveListener;

    public TileView(final Context context) {
        super(context);
    }

    public List<TileViewOverlay> getOverlays() {
        return overlays;
    }

    public TileSource getTileSource() {
        return tileSource;
    }

    public void setTileSource(final TileSource tileSource) {
        this.tileSource = tileSource;
        postInvalidate();
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public void setMapCenter(final GeoPoint center) {
        mapCenter = center;
        if (moveListener != null) moveListener.onMove();
        postInvalidate();
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public double getZoomLevelScaled() {
        return zoomLevel + Math.log(touchScale) / Math.log(2);
    }

    public void setZoomLevel(final int zoom) {
        zoomLevel = Math.max(0, Math.min(19, zoom));
        postInvalidate();
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(final float bearing) {
        this.bearing = bearing;
        postInvalidate();
    }

    public void setMoveListener(final IMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public OpenStreetMapViewProjection getProjection() {
        return new OpenStreetMapViewProjection();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        for (TileViewOverlay overlay : overlays) overlay.drawUnderlay(canvas, this);
        for (TileViewOverlay overlay : overlays) overlay.draw(canvas, this);
    }

    /** Screen pixels of this view for its current centre and zoom, and back. */
    public class OpenStreetMapViewProjection {
        private final double world = TILE_SIZE * Math.pow(2, zoomLevel) * touchScale;
        private final double centerX = (mapCenter.getLongitude() + 180.0) / 360.0 * world;
        private final double centerY = Util.mercatorY(mapCenter.getLatitude(), 1) * world;

        public Point toPixels(final GeoPoint point, final Point reuse) {
            return toPixels(point.getLatitude(), point.getLongitude(), reuse);
        }

        private Point toPixels(final double latitude, final double longitude, final Point reuse) {
            final Point out = reuse != null ? reuse : new Point();
            final double x = (longitude + 180.0) / 360.0 * world - centerX + getWidth() / 2.0;
            final double y = Util.mercatorY(latitude, 1) * world - centerY + getHeight() / 2.0;
            out.set((int) Math.round(x), (int) Math.round(y));
            return out;
        }

        /** As toPixels, with the point turned about the view's centre by the bearing. */
        public Point toPixelsWithBearing(final GeoPoint point, final float bearing, final Point reuse) {
            final Point out = toPixels(point, reuse);
            final double a = Math.toRadians(-bearing);
            final double dx = out.x - getWidth() / 2.0;
            final double dy = out.y - getHeight() / 2.0;
            out.set((int) Math.round(getWidth() / 2.0 + dx * Math.cos(a) - dy * Math.sin(a)),
                    (int) Math.round(getHeight() / 2.0 + dx * Math.sin(a) + dy * Math.cos(a)));
            return out;
        }

        public GeoPoint fromPixels(final int x, final int y) {
            final double worldX = x - getWidth() / 2.0 + centerX;
            final double worldY = y - getHeight() / 2.0 + centerY;
            return GeoPoint.fromDouble(Util.latitudeOf(worldY / world, 1), worldX / world * 360.0 - 180.0);
        }
    }
}
