// Stand-in for AMap's com.amap.api.maps.Projection (AMap 3D map SDK, not served here):
// screen pixels <-> LatLng by Web Mercator (256-pixel tiles) at the map's current camera and view
// size, turned by the camera bearing; tilt is not drawn, so it does not enter the projection.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Pixel and LatLng conversions go through a world of size 256·2^zoom pixels centred on the camera
 * target, with the bearing rotation applied around the view centre. fromScreenLocation clamps
 * world y to [0, 1], so points above or below the world map to about ±85.05° latitude.
 * getVisibleRegion takes the view's four corners.
 */
public final class Projection {
    static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.05112877980659;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /** Longitude to the world's x in [0, 1). */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to the world's y in [0, 1], north at 0. */
    static double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitude(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double latitude(double worldY) {
        double n = Math.PI * (1 - 2 * worldY);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    public Point toScreenLocation(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double size = TILE_SIZE * Math.pow(2, camera.zoom);
        double dx = (worldX(point.longitude) - worldX(camera.target.longitude)) * size;
        if (dx > size / 2) dx -= size;
        if (dx < -size / 2) dx += size;
        double dy = (worldY(point.latitude) - worldY(camera.target.latitude)) * size;
        double b = Math.toRadians(camera.bearing);
        double sx = map.centerX() + dx * Math.cos(b) + dy * Math.sin(b);
        double sy = map.centerY() - dx * Math.sin(b) + dy * Math.cos(b);
        return new Point((int) Math.round(sx), (int) Math.round(sy));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double size = TILE_SIZE * Math.pow(2, camera.zoom);
        double sx = point.x - map.centerX();
        double sy = point.y - map.centerY();
        double b = Math.toRadians(camera.bearing);
        double dx = sx * Math.cos(b) - sy * Math.sin(b);
        double dy = sx * Math.sin(b) + sy * Math.cos(b);
        double x = worldX(camera.target.longitude) + dx / size;
        double y = worldY(camera.target.latitude) + dy / size;
        return new LatLng(latitude(Math.max(0, Math.min(1, y))), longitude(x));
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.viewWidth();
        int h = map.viewHeight();
        LatLng nearLeft = fromScreenLocation(new Point(0, h));
        LatLng nearRight = fromScreenLocation(new Point(w, h));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(w, 0));
        LatLngBounds bounds = LatLngBounds.builder()
                .include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
