// Stand-in for the renamed OSM map core's org.maps.core.views.util.TileUtil (vendored map code, no
// artifact): slippy-map tile numbers of a point and the box of a tile, in spherical Web Mercator
// (projection 1, the map sources' default) or ellipsoidal WGS84 Mercator (projection 2).
package org.maps.core.views.util;

import org.maps.core.util.BoundingBoxE6;

public final class TileUtil {
    private static final double ECCENTRICITY = 0.0818191908426;
    private static final double MAX_LATITUDE = 85.05112877980659;

    private TileUtil() {
    }

    /** Mercator y of a latitude in [0, 1], north at 0. */
    public static double projectedY(double latitude, int projection) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        double y = Math.log(Math.tan(Math.PI / 4 + lat / 2));
        if (projection == 2) {
            double es = ECCENTRICITY * Math.sin(lat);
            y += (ECCENTRICITY / 2) * Math.log((1 - es) / (1 + es));
        }
        return 0.5 - y / (2 * Math.PI);
    }

    /** Inverse of projectedY. */
    private static double latitudeOf(double projectedY, int projection) {
        double t = Math.exp(-(0.5 - projectedY) * 2 * Math.PI);
        double lat = Math.PI / 2 - 2 * Math.atan(t);
        if (projection == 2) {
            for (int i = 0; i < 8; i++) {
                double es = ECCENTRICITY * Math.sin(lat);
                lat = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), ECCENTRICITY / 2));
            }
        }
        return Math.toDegrees(lat);
    }

    /** {row (y), column (x)} of the tile holding the point at the zoom. */
    public static int[] getMapTileFromCoordinates(int latitudeE6, int longitudeE6, int zoom, int[] reuse,
                                                  int projection) {
        int[] out = reuse != null ? reuse : new int[2];
        int n = 1 << zoom;
        out[0] = Math.max(0, Math.min(n - 1, (int) Math.floor(projectedY(latitudeE6 / 1E6, projection) * n)));
        out[1] = Math.max(0, Math.min(n - 1, (int) Math.floor((longitudeE6 / 1E6 + 180.0) / 360.0 * n)));
        return out;
    }

    /** Box of the tile {row, column} at the zoom. */
    public static BoundingBoxE6 getBoundingBox(int[] mapTile, int zoom, int projection) {
        int n = 1 << zoom;
        double north = latitudeOf((double) mapTile[0] / n, projection);
        double south = latitudeOf((double) (mapTile[0] + 1) / n, projection);
        double west = mapTile[1] * 360.0 / n - 180.0;
        double east = (mapTile[1] + 1) * 360.0 / n - 180.0;
        return new BoundingBoxE6((int) Math.round(north * 1E6), (int) Math.round(east * 1E6),
                (int) Math.round(south * 1E6), (int) Math.round(west * 1E6), projection);
    }
}
