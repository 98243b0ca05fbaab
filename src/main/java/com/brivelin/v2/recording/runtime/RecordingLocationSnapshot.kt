/*
 * Produces detached copies of platform Location fixes for the recording runtime. copy builds a new
 * Location from the source, then sets each field again and carries an optional value only when the
 * source reports one, with the newer fields guarded by SDK level. wgs84FromGcj02 starts from that
 * copy and changes only the coordinates.
 */
package com.brivelin.v2.recording.runtime

import android.location.Location
import android.os.Build
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import kotlin.jvm.JvmStatic

object RecordingLocationSnapshot {

    @JvmStatic
    fun copy(source: Location): Location {
        return Location(source).apply {
            // copy the complete source envelope so the result shares no mutable
            // state with the platform Location it was taken from.
            provider = source.provider
            latitude = source.latitude
            longitude = source.longitude
            time = source.time
            elapsedRealtimeNanos = source.elapsedRealtimeNanos

            // For altitude, accuracy, speed and bearing, the else branch clears the has-flag, so a
            // value the source lacks is also missing from the copy.
            if (source.hasAltitude()) {
                altitude = source.altitude
            } else {
                removeAltitude()
            }
            if (source.hasAccuracy()) {
                accuracy = source.accuracy
            } else {
                removeAccuracy()
            }
            if (source.hasSpeed()) {
                speed = source.speed
            } else {
                removeSpeed()
            }
            if (source.hasBearing()) {
                bearing = source.bearing
            } else {
                removeBearing()
            }
            if (source.hasVerticalAccuracy()) {
                verticalAccuracyMeters = source.verticalAccuracyMeters
            }
            if (source.hasSpeedAccuracy()) {
                speedAccuracyMetersPerSecond = source.speedAccuracyMetersPerSecond
            }
            if (source.hasBearingAccuracy()) {
                bearingAccuracyDegrees = source.bearingAccuracyDegrees
            }
            // These uncertainty and mean-sea-level fields exist only from the named SDK levels, so
            // the version checks keep these calls off older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                source.hasElapsedRealtimeUncertaintyNanos()
            ) {
                elapsedRealtimeUncertaintyNanos = source.elapsedRealtimeUncertaintyNanos
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (source.hasMslAltitude()) {
                    mslAltitudeMeters = source.mslAltitudeMeters
                }
                if (source.hasMslAltitudeAccuracy()) {
                    mslAltitudeAccuracyMeters = source.mslAltitudeAccuracyMeters
                }
            }
            // Extras are deep-copied, so changes to nested bundle values in either Location don't
            // reach the other; a null bundle stays null.
            extras = source.extras?.deepCopy()
        }
    }

    @JvmStatic
    fun wgs84FromGcj02(source: Location): Location {
        // Latitude and longitude are replaced by the pair from OverlayUtil.gcj02ToGps84, while
        // time, accuracy, extras and every other field keep their copied values.
        return copy(source).apply {
            val (lat, lng) = OverlayUtil.gcj02ToGps84(latitude, longitude)
            latitude = lat
            longitude = lng
        }
    }
}
