/*
 * Converts a latitude/longitude pair between the WGS-84 and GCJ-02 coordinate systems, depending
 * on which system the source uses and which the target needs. The result is always a new
 * InlineRoutePlanningStorageCoordinate.
 */
package com.brivelin.sixfootPro.biz.record2;

import com.obverio.maps.applib.utils.GPSPositionConvertUtils;

import org.velrolor.osm.util.GeoPoint;
import org.jetbrains.annotations.NotNull;

public final class InlineRoutePlanningCoordinateNormalizerKt {

    @NotNull
    public static final InlineRoutePlanningStorageCoordinate normalizeCoordinate(final double latitude, final double longitude, final boolean sourceIsGcj, final boolean targetIsGcj) {
        // When both sides use the same system, the values are copied unchanged and no conversion
        // runs.
        if (sourceIsGcj == targetIsGcj) {
            return new InlineRoutePlanningStorageCoordinate(latitude, longitude);
        }
        else if (sourceIsGcj) {
            // Source is GCJ-02 and target is WGS-84, so the inverse conversion runs. convertSource
            // is passed as true, which means the early-return branch inside is never taken from
            // here.
            return applyInverseConversion(latitude, longitude, true);
        }
        else {
            // Source is WGS-84 and target is GCJ-02, so the forward conversion runs, again with
            // convertSource true.
            return applyForwardConversion(latitude, longitude, true);
        }
    }

    /**
     * When convertSource is false, the input is returned untouched. Otherwise geoPoint.getLatitude()
     * becomes the latitude and geoPoint.getLongitude() the longitude; swapping them would transpose
     * the coordinate.
     */
    @NotNull
    public static final InlineRoutePlanningStorageCoordinate applyForwardConversion(final double latitude, final double longitude, final boolean convertSource) {
        if (!convertSource) {
            return new InlineRoutePlanningStorageCoordinate(latitude, longitude);
        }
        // The library returns a GeoPoint, and its values are copied into the storage coordinate
        // type.
        final GeoPoint geoPoint = GPSPositionConvertUtils.wgs84ToGcj02(latitude, longitude);
        return new InlineRoutePlanningStorageCoordinate(geoPoint.getLatitude(), geoPoint.getLongitude());
    }

    /**
     * Mirrors applyForwardConversion but calls GPSPositionConvertUtils.gcj02ToWgs84, with the same
     * getLatitude()/getLongitude() to latitude/longitude mapping.
     */
    @NotNull
    public static final InlineRoutePlanningStorageCoordinate applyInverseConversion(final double latitude, final double longitude, final boolean convertSource) {
        if (!convertSource) {
            return new InlineRoutePlanningStorageCoordinate(latitude, longitude);
        }
        // The same mapping as the forward path, but in the opposite direction between the two
        // systems.
        final GeoPoint geoPoint = GPSPositionConvertUtils.gcj02ToWgs84(latitude, longitude);
        return new InlineRoutePlanningStorageCoordinate(geoPoint.getLatitude(), geoPoint.getLongitude());
    }
}
