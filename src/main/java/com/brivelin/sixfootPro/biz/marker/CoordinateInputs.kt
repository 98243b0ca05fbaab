/*
 * Holds the text a user edits for a point's longitude, latitude and altitude in every coordinate
 * format at once: as decimal values, and as degree, minute and second fields with separate sign
 * flags. fromPoint fills all fields from a decimal point. parseCoordinates reads back only the
 * fields for the chosen format and converts degree fields through toDecimalDegrees. It returns
 * null when any needed number fails to parse, or when CoordinateSnapshot.isValid rejects the
 * latitude and longitude pair.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.utils.CoordinatePoint
import com.brivelin.sixfootPro.utils.CoordinateSnapshot

import java.util.Locale

/**
 * 精度内容数据类
 */
internal data class CoordinateInputs(
    val longitude: String,
    val latitude: String,
    val altitude: String,
    val longitudeDegrees: String,
    val longitudeMinutes: String,
    val longitudeSeconds: String,
    val longitudeNegative: Boolean,
    val latitudeDegrees: String,
    val latitudeMinutes: String,
    val latitudeSeconds: String,
    val latitudeNegative: Boolean
) {
    /**
     * 按当前精度格式解析经纬度：十进制直接取值，度分秒/度分按输入拆分后转十进制。
     */
    fun parseCoordinates(format: MarkerCoordinateFormat): ParsedPointCoordinates? {
        val parsedLongitude = when (format) {
            MarkerCoordinateFormat.DECIMAL -> longitude.toDoubleOrNull()
            // DM goes through the same conversion with the seconds fixed at "0", so the minutes
            // field carries the whole fraction.
            MarkerCoordinateFormat.DMS,
            MarkerCoordinateFormat.DM -> Companion.toDecimalDegrees(
                degreesText = longitudeDegrees,
                minutesText = longitudeMinutes,
                secondsText = if (format == MarkerCoordinateFormat.DMS) longitudeSeconds else "0",
                isNegative = longitudeNegative
            )
        }
        val parsedLatitude = when (format) {
            MarkerCoordinateFormat.DECIMAL -> latitude.toDoubleOrNull()
            MarkerCoordinateFormat.DMS,
            MarkerCoordinateFormat.DM -> Companion.toDecimalDegrees(
                degreesText = latitudeDegrees,
                minutesText = latitudeMinutes,
                secondsText = if (format == MarkerCoordinateFormat.DMS) latitudeSeconds else "0",
                isNegative = latitudeNegative
            )
        }
        // Altitude is always read from its single decimal field, whatever the format.
        val parsedAltitude = altitude.toDoubleOrNull()
        // Any unparsable field rejects the whole point, and no partial result is returned.
        if (parsedLongitude == null || parsedLatitude == null || parsedAltitude == null) {
            return null
        }
        if (!CoordinateSnapshot.isValid(parsedLatitude, parsedLongitude)) {
            return null
        }
        return ParsedPointCoordinates(
            longitude = parsedLongitude,
            latitude = parsedLatitude,
            altitude = parsedAltitude
        )
    }

    companion object {
        /**
         * 根据点数据生成三种精度的输入内容
         */
        fun fromPoint(point: CoordinatePoint, altitude: Double): CoordinateInputs {
            // The parts are built from absolute values, so the sign survives only in the two
            // negative flags.
            val longitudeParts = CoordinateParts.fromDecimal(point.longitude)
            val latitudeParts = CoordinateParts.fromDecimal(point.latitude)
            return CoordinateInputs(
                longitude = "%.6f".format(Locale.US, point.longitude),
                latitude = "%.6f".format(Locale.US, point.latitude),
                altitude = altitude.toString(),
                longitudeDegrees = longitudeParts.degrees.toString(),
                longitudeMinutes = "%.5f".format(Locale.US, longitudeParts.minutesDecimal),
                longitudeSeconds = "%.3f".format(Locale.US, longitudeParts.seconds),
                longitudeNegative = point.longitude < 0,
                latitudeDegrees = latitudeParts.degrees.toString(),
                latitudeMinutes = "%.5f".format(Locale.US, latitudeParts.minutesDecimal),
                latitudeSeconds = "%.3f".format(Locale.US, latitudeParts.seconds),
                latitudeNegative = point.latitude < 0
            )
        }

        /**
         * 度分秒/度分文本转十进制度值，统一做数值范围校验。
         */
        fun toDecimalDegrees(
            degreesText: String,
            minutesText: String,
            secondsText: String,
            isNegative: Boolean
        ): Double? {
            val degrees = degreesText.toDoubleOrNull() ?: return null
            val minutes = minutesText.toDoubleOrNull() ?: return null
            val seconds = secondsText.toDoubleOrNull() ?: return null
            // The sign comes only from isNegative, so negative degree text is rejected. Degrees
            // have no upper bound here, and minutes and seconds may be anywhere from 0 to 60
            // inclusive.
            if (degrees < 0 || minutes !in 0.0..60.0 || seconds !in 0.0..60.0) {
                return null
            }
            // Example: degrees 30, minutes 15 and seconds 36 give 30 + 0.25 + 0.01 = 30.26, which
            // becomes -30.26 when isNegative is set.
            val decimal = degrees + minutes / 60.0 + seconds / 3600.0
            return if (isNegative) -decimal else decimal
        }
    }
}
