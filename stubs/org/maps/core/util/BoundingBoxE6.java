// Stand-in for the renamed OSM map core's org.maps.core.util.BoundingBoxE6 (vendored map code, no
// artifact): a tile's box in microdegrees, with where a point falls inside it, measured in the
// box's Mercator projection (so rows of a tile map to pixels exactly).
package org.maps.core.util;

import org.maps.core.views.util.TileUtil;

public class BoundingBoxE6 {
    private final int northE6;
    private final int eastE6;
    private final int southE6;
    private final int westE6;
    private final int projection;

    public BoundingBoxE6(int northE6, int eastE6, int southE6, int westE6, int projection) {
        this.northE6 = northE6;
        this.eastE6 = eastE6;
        this.southE6 = southE6;
        this.westE6 = westE6;
        this.projection = projection;
    }

    /**
     * {fraction down from the north edge, fraction right from the west edge}; 0..1 inside the box.
     */
    public float[] getRelativeOffset(int latitudeE6, int longitudeE6, float[] reuse) {
        float[] out = reuse != null ? reuse : new float[2];
        double north = TileUtil.projectedY(northE6 / 1E6, projection);
        double south = TileUtil.projectedY(southE6 / 1E6, projection);
        double y = TileUtil.projectedY(latitudeE6 / 1E6, projection);
        out[0] = (float) ((y - north) / (south - north));
        out[1] = (float) ((longitudeE6 - westE6) / (double) (eastE6 - westE6));
        return out;
    }
}
