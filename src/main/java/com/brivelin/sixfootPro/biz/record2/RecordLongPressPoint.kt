/*
 * Describes a long-pressed map location in both WGS-84 and GCJ-02 coordinates, plus an optional
 * distance from the user. The create factory converts the raw input into the other system and then
 * passes the point to withDistance, which measures from the current location to the WGS-84 copy.
 * latitude and longitude keep the raw input, in the system named by coordinateSystem.
 */
package com.brivelin.sixfootPro.biz.record2

import android.location.Location
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import java.util.Locale

data class RecordLongPressPoint(
    val latitude: Double,
    val longitude: Double,
    val coordinateSystem: RecordLongPressCoordinateSystem = RecordLongPressCoordinateSystem.WGS84,
    val wgs84: RecordLongPressCoordinate = RecordLongPressCoordinate(latitude, longitude),
    val gcj02: RecordLongPressCoordinate = RecordLongPressCoordinate(latitude, longitude),
    val distanceToMeMeters: Float? = null
) {
    /**
     * Formats the raw latitude and longitude, not the converted copies, to six decimals; Locale.US
     * keeps a dot as the decimal separator, so longitude 116.4 and latitude 39.9 give
     * "116.400000°E, 39.900000°N".
     */
    fun toCoordinateText(): String =
        String.format(Locale.US, "%.6f°E, %.6f°N", longitude, latitude)

    companion object {
        internal fun withDistance(
            currentLocation: Location?,
            point: RecordLongPressPoint
        ): RecordLongPressPoint {
            // With no known location the point is returned as is, so distanceToMeMeters keeps its
            // current value.
            if (currentLocation == null) {
                return point
            }

            // Location.distanceBetween writes the distance in meters into results[0], measured to
            // the WGS-84 pair whatever system the input used.
            val results = FloatArray(1)
            Location.distanceBetween(
                currentLocation.latitude,
                currentLocation.longitude,
                point.wgs84.latitudeValue,
                point.wgs84.longitudeValue,
                results
            )
            // A NaN, infinite or negative result is stored as null rather than as a distance.
            return point.copy(
                distanceToMeMeters = results[0].takeIf { it.isFinite() && it >= 0f }
            )
        }

        // useGoogleMap decides which system the input is in: true treats it as GCJ-02, false as
        // WGS-84.
        fun create(
            latitude: Double,
            longitude: Double,
            useGoogleMap: Boolean,
            currentLocation: Location? = null
        ): RecordLongPressPoint =
            if (useGoogleMap) {
                // Input is GCJ-02; derive the WGS-84 coordinate from it.
                val wgs84Point = GPSPositionConvertUtils.gcj02ToWgs84(latitude, longitude)
                withDistance(
                    currentLocation,
                    RecordLongPressPoint(
                        latitude = latitude,
                        longitude = longitude,
                        coordinateSystem = RecordLongPressCoordinateSystem.GCJ02,
                        wgs84 = RecordLongPressCoordinate(wgs84Point.latitude, wgs84Point.longitude),
                        gcj02 = RecordLongPressCoordinate(latitude, longitude)
                    )
                )
            } else {
                // Input is WGS-84; derive the GCJ-02 coordinate from it.
                val gcj02Point = GPSPositionConvertUtils.wgs84ToGcj02(latitude, longitude)
                withDistance(
                    currentLocation,
                    RecordLongPressPoint(
                        latitude = latitude,
                        longitude = longitude,
                        coordinateSystem = RecordLongPressCoordinateSystem.WGS84,
                        wgs84 = RecordLongPressCoordinate(latitude, longitude),
                        gcj02 = RecordLongPressCoordinate(gcj02Point.latitude, gcj02Point.longitude)
                    )
                )
            }
    }
}
