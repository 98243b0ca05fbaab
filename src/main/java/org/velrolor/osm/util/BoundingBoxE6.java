package org.velrolor.osm.util;

import org.velrolor.osm.views.util.Util;

/**
 * The box of one map tile in micro-degrees, and where a point falls inside it as fractions
 * {down from the north edge, right from the west edge}: getRelativeOffsetMercator() measures in the tile's Mercator
 * projection (so it matches the tile's pixels), getRelativeOffsetLinear() straight in degrees.
 */
public class BoundingBoxE6 {

    private final int northE6;
    private final int eastE6;
    private final int southE6;
    private final int westE6;
    private final int projection;

    public BoundingBoxE6(final int northE6, final int eastE6, final int southE6, final int westE6, final int projection) {
        this.northE6 = northE6;
        this.eastE6 = eastE6;
        this.southE6 = southE6;
        this.westE6 = westE6;
        this.projection = projection;
    }

    /** Offset of the point inside the box, in the box's Mercator projection. */
    public float[] getRelativeOffsetMercator(final int latitudeE6, final int longitudeE6, final float[] reuse) {
        final float[] out = reuse != null ? reuse : new float[2];
        final double north = Util.mercatorY(northE6 / 1E6, projection);
        final double south = Util.mercatorY(southE6 / 1E6, projection);
        final double y = Util.mercatorY(latitudeE6 / 1E6, projection);
        out[0] = (float) ((y - north) / (south - north));
        out[1] = (float) ((longitudeE6 - westE6) / (double) (eastE6 - westE6));
        return out;
    }

    /** Offset of the point inside the box, linear in degrees. */
    public float[] getRelativeOffsetLinear(final int latitudeE6, final int longitudeE6, final float[] reuse) {
        final float[] out = reuse != null ? reuse : new float[2];
        out[0] = (float) ((northE6 - latitudeE6) / (double) (northE6 - southE6));
        out[1] = (float) ((longitudeE6 - westE6) / (double) (eastE6 - westE6));
        return out;
    }

    public int getLatNorthE6() {
        return northE6;
    }

    public int getLatSouthE6() {
        return southE6;
    }

    public int getLonEastE6() {
        return eastE6;
    }

    public int getLonWestE6() {
        return westE6;
    }
}
