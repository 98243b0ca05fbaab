/*
 * Builds a coordinate's text key as "longitude,latitude", longitude first, and coordinateKey
 * returns that same string, so equal coordinates share a key.
 */
package com.brivelin.sixfootPro.biz.record2;

public final class RecordLongPressRepositoryKt {
    public static final String coordinateKey(RecordLongPressCoordinate recordLongPressCoordinate) {
        return formatCoordinate(recordLongPressCoordinate);
    }

    public static final String formatCoordinate(RecordLongPressCoordinate recordLongPressCoordinate) {
        // Example: latitude 30.5, longitude 120.1 gives "120.1,30.5", using Java's default
        // double-to-string form.
        return recordLongPressCoordinate.getLongitudeValue() + "," + recordLongPressCoordinate.getLatitudeValue();
    }
}
