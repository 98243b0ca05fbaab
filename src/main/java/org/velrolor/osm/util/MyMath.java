package org.velrolor.osm.util;

/** Small math helpers of the vendored tile-map library. */
public final class MyMath {

    private MyMath() {
    }

    /**
     * Wraps a tile number into 0..count-1 (tiles repeat around the globe), e.g. -1 with 8 tiles
     * gives 7 and 9 gives 1.
     */
    public static int mod(final int value, final int count) {
        if (count <= 0) return value;
        final int m = value % count;
        return m < 0 ? m + count : m;
    }
}
