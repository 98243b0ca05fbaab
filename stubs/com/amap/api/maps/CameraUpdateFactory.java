// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory (AMap 3D map SDK, not served here):
// camera changes to a position, a point, a zoom, or a box fitted into the view (Web Mercator).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, w, h, min, max) -> position, false);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, w, h, min, max) ->
                new CameraPosition(target, current.zoom, current.tilt, current.bearing), false);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((current, w, h, min, max) ->
                new CameraPosition(target, zoom, current.tilt, current.bearing), false);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, w, h, min, max) ->
                new CameraPosition(current.target, zoom, current.tilt, current.bearing), false);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Fits the box into a width x height area less the padding, centred in the view. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate((current, w, h, min, max) ->
                fit(bounds, width, height, padding, padding, padding, padding, min, max), false);
    }

    /** Fits the box into the view less the given margins, north up and flat. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop,
                                                   final int paddingBottom) {
        return new CameraUpdate((current, w, h, min, max) ->
                fit(bounds, w, h, paddingLeft, paddingRight, paddingTop, paddingBottom, min, max), true);
    }

    private static CameraPosition fit(LatLngBounds bounds, int w, int h, int paddingLeft, int paddingRight,
                                      int paddingTop, int paddingBottom, float min, float max) {
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        if (east < west) east += 1.0;
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double spanX = Math.max(east - west, 1e-12);
        double spanY = Math.max(south - north, 1e-12);
        double innerW = Math.max(1, w - paddingLeft - paddingRight);
        double innerH = Math.max(1, h - paddingTop - paddingBottom);
        double scale = Math.min(innerW / spanX, innerH / spanY);
        float zoom = (float) (Math.log(scale / Projection.TILE_SIZE) / Math.log(2));
        zoom = Math.max(min, Math.min(max, zoom));
        double worldSize = Projection.TILE_SIZE * Math.pow(2, zoom);
        // The box centre sits at the centre of the inner rectangle, so the camera target is
        // shifted by half the difference of the opposite margins.
        double cx = (west + east) / 2 - (paddingLeft - paddingRight) / 2.0 / worldSize;
        double cy = (north + south) / 2 - (paddingTop - paddingBottom) / 2.0 / worldSize;
        LatLng target = new LatLng(Projection.latitude(cy), Projection.longitude(cx));
        return new CameraPosition(target, zoom, 0f, 0f);
    }
}
