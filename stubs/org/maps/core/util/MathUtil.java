// Stand-in for the renamed OSM map core's org.maps.core.util.MathUtil (vendored map code, no
// artifact): integer helpers of the tile maths.
package org.maps.core.util;

public final class MathUtil {
    private MathUtil() {
    }

    /** Modulo that is never negative for a positive divisor (mod(-1, 4) == 3). */
    public static int mod(int number, int modulus) {
        int r = number % modulus;
        return r < 0 ? r + modulus : r;
    }
}
