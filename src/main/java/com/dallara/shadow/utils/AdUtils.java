/*
 * Validates ad type and subtype codes, builds integer keys from them, clamps intervals to a
 * per-type range, and hands out random numbers from one lazily created shared generator.
 */
package com.dallara.shadow.utils;

import java.util.Random;

public class AdUtils {
    public static Random random;

    /**
     * Accepts only the codes 1, 2, 3, 4 and 6; any other value throws IllegalArgumentException.
     */
    public static void checkAdType(int i) {
        if (1 == i || 4 == i || 2 == i || 3 == i || 6 == i) {
            return;
        }
        throw new IllegalArgumentException("invalid advType");
    }

    /**
     * Both codes are validated first, so an invalid code throws before any key is built. Equal
     * triples always give equal keys; for example (1, 2, 0) hashes the string "1+2+0".
     */
    public static int generateKey(int advType, int subType, int extra) {
        checkAdType(advType);
        checkSubType(subType);
        String descString = String.format("%d+%d+%d", advType, subType, extra);
        return descString.hashCode();
    }


    /**
     * Does not validate advType. For type 2, values in (0, 5000] pass and others become 3000; for
     * every other type the range is (0, 3000] with fallback 1500. Example: (2, 6000) gives 3000,
     * and (1, 3000) keeps 3000.
     */
    public static long sanitizeInterval(int advType, long interval) {
        if (2 == advType) {
            if (interval <= 0 || interval > 5000) {
                return 3000;
            }
        } else {
            if (interval <= 0 || interval > 3000) {
                return 1500;
            }
        }
        return interval;
    }


    public static void checkSubType(int subType) {
        if (1 == subType ||
                2 == subType ||
                4 == subType ||
                6 == subType ||
                5 == subType) {
            return;
        }
        throw new IllegalArgumentException("invalid subType");
    }


    /**
     * upperBound must be positive, or nextInt throws; the result lies in [0, upperBound).
     */
    public static int nextRandom(int upperBound) {
        if (null == random) {
            random = new Random();
        }
        return random.nextInt(upperBound);
    }
}
