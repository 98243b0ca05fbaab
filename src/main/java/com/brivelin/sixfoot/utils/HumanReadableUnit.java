/*
 * Formats a size as a short string by repeated integer division by 1024, picking the largest unit
 * whose whole count is nonzero. Values are truncated, not rounded.
 */
package com.brivelin.sixfoot.utils;

public class HumanReadableUnit {
    /**
     * Example: 1572864 gives kb 1536 and mb 1, so the result is "1M"; 1023 gives "1023B".
     */
    public static String formatBytes(long bytes) {
        long kb = bytes / 1024;
        long mb = kb / 1024;
        long gb = mb / 1024;
        if (gb > 0) {
            return String.valueOf(gb) + "G";
        } else if (mb > 0) {
            return String.valueOf(mb) + "M";
        } else if (kb > 0) {
            return String.valueOf(kb) + "KB";
        } else {
            return String.valueOf(bytes) + "B";
        }
    }

    // The input is a size in kilobytes.
    public static String formatBytesShort(long bytes) {
        // Example: 2048 KB gives kb 2, so the result is "2M"; under 1024 the input is returned
        // with "KB".
        long kb = bytes / 1024;
        long mb = kb / 1024;
        if (mb > 0) {
            return String.valueOf(mb) + "G";
        } else if (kb > 0) {
            return String.valueOf(kb) + "M";
        } else {
            return String.valueOf(bytes) + "KB";
        }
    }

}
