package org.velrolor.osm.views.util;

import org.velrolor.osm.util.BoundingBoxE6;

/**
 * Tile arithmetic of the vendored tile-map library. Tile numbers are returned as {row (y), column
 * (x)}. Projection 1 is spherical Web Mercator (the map sources' default), 2 ellipsoidal WGS84
 * Mercator (Yandex-style sources).
 */
public final class Util {

    private static final double ECCENTRICITY = 0.0818191908426;
    private static final double MAX_LATITUDE = 85.05112877980659;

    private Util() {
    }

    /** Mercator y of a latitude as a fraction of the world height, 0 at the north edge. */
    public static double mercatorY(final double latitude, final int projection) {
        final double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        double y = Math.log(Math.tan(Math.PI / 4 + lat / 2));
        if (projection == 2) {
            final double es = ECCENTRICITY * Math.sin(lat);
            y += (ECCENTRICITY / 2) * Math.log((1 - es) / (1 + es));
        }
        return 0.5 - y / (2 * Math.PI);
    }

    /** Latitude of a Mercator y (inverse of {@link #mercatorY}). */
    public static double latitudeOf(final double mercatorY, final int projection) {
        final double t = Math.exp(-(0.5 - mercatorY) * 2 * Math.PI);
        double lat = Math.PI / 2 - 2 * Math.atan(t);
        if (projection == 2) {
            for (int i = 0; i < 8; i++) {
                final double es = ECCENTRICITY * Math.sin(lat);
                lat = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), ECCENTRICITY / 2));
            }
        }
        return Math.toDegrees(lat);
    }

    /** Tile {row, column} holding the point (micro-degrees) at the zoom. */
    public static int[] getMapTileFromCoordinates(final int latitudeE6, final int longitudeE6, final int zoom, final int[] reuse, final int projection) {
        return getMapTileFromCoordinates(latitudeE6 / 1E6, longitudeE6 / 1E6, zoom, reuse, projection);
    }

    /** Tile {row, column} holding the point (degrees) at the zoom. */
    public static int[] getMapTileFromCoordinates(final double latitude, final double longitude, final int zoom, final int[] reuse, final int projection) {
        final int[] out = reuse != null ? reuse : new int[2];
        final int n = 1 << zoom;
        out[0] = Math.max(0, Math.min(n - 1, (int) Math.floor(mercatorY(latitude, projection) * n)));
        out[1] = Math.max(0, Math.min(n - 1, (int) Math.floor((longitude + 180.0) / 360.0 * n)));
        return out;
    }

    /** Box of the tile {row, column} at the zoom. */
    public static BoundingBoxE6 getBoundingBoxFromMapTile(final int[] tile, final int zoom, final int projection) {
        final int n = 1 << zoom;
        final double north = latitudeOf((double) tile[0] / n, projection);
        final double south = latitudeOf((double) (tile[0] + 1) / n, projection);
        final double west = tile[1] * 360.0 / n - 180.0;
        final double east = (tile[1] + 1) * 360.0 / n - 180.0;
        return new BoundingBoxE6((int) Math.round(north * 1E6), (int) Math.round(east * 1E6),
                (int) Math.round(south * 1E6), (int) Math.round(west * 1E6), projection);
    }
}
