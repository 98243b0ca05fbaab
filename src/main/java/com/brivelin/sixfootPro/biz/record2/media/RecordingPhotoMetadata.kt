/*
 * Writes GPS position, altitude and capture time into a photo's EXIF data, returning any failure
 * as a Result instead of throwing. The time tags use EXIF's yyyy:MM:dd HH:mm:ss form with the US
 * locale. They are filled only when absent, so times already in the file stay.
 */
package com.brivelin.sixfootPro.biz.record2.media

import android.location.Location
import androidx.exifinterface.media.ExifInterface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object RecordingPhotoMetadata {
    fun writeExif(
        path: String,
        location: Location?,
        capturedAtEpochMillis: Long,
    ): Result<Unit> = runCatching {
        val exif = ExifInterface(path)
        if (location != null) {
            exif.setLatLong(location.latitude, location.longitude)
            if (location.hasAltitude()) {
                exif.setAltitude(location.altitude)
            }
        }
        // A zero or negative epoch falls back to the current time.
        val capturedAt = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(
            Date(capturedAtEpochMillis.takeIf { it > 0L } ?: System.currentTimeMillis())
        )
        listOf(
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
        ).forEach { tag ->
            if (exif.getAttribute(tag) == null) {
                exif.setAttribute(tag, capturedAt)
            }
        }
        exif.saveAttributes()
    }
}
