/*
 * Turns GPS track segments into a Geobuf-style protobuf byte array: a header with property key
 * names, coordinate dimensions and precision, then a track message holding one feature per segment
 * and a summary JSON property. Both public entry points go through encodeFile, which calls
 * encodeTrack, which runs encodeSegment for each segment and buildSummaryJson once. Each nested
 * message is built in its own ByteArrayOutputStream and then embedded as a length-delimited field,
 * so its byte length is known before it is written. The property index pairs in fields 14 and 15
 * point into the shared keys list and into the order in which values were written, so the key
 * list, the write order and those pairs must change together.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import com.google.gson.JsonPrimitive
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds no mutable fields; every call builds fresh streams, so one instance can encode any number
 * of tracks.
 */
class GeobufEncoder {

    /**
     * Summary values come from the track table where it has them, otherwise from the points.
     */
    fun encode(
        segments: List<TrackSegmentData>,
        trackTable: RMTrackTable
    ): ByteArray = encodeFile(segments, trackTable, overrideSummary = null)

    /**
     * Any non-null override field takes priority over table and point values, and it also changes
     * how several summary numbers are formatted and which keys appear.
     */
    fun encodeWithSummary(
        segments: List<TrackSegmentData>,
        trackTable: RMTrackTable,
        summaryOverride: GeobufSummaryOverride
    ): ByteArray = encodeFile(segments, trackTable, overrideSummary = summaryOverride)

    private fun encodeFile(
        segments: List<TrackSegmentData>,
        trackTable: RMTrackTable,
        overrideSummary: GeobufSummaryOverride?
    ): ByteArray {
        val bytes = ByteArrayOutputStream()

        // Keys go out in list order, and a key's position in this list is the index that the
        // property pairs refer to.
        for (key in keys) {
            writeStringField(1, key, bytes)
        }

        // Precision 6 tells a decoder to divide coordinates by 10^6, matching COORDINATE_SCALE
        // used in encodeCoordinates.
        writeVarintField(2, DIMENSIONS.toLong(), bytes)
        writeVarintField(3, PRECISION.toLong(), bytes)

        writeBytesField(4, encodeTrack(segments, trackTable, overrideSummary), bytes)

        return bytes.toByteArray()
    }

    private fun encodeTrack(
        segments: List<TrackSegmentData>,
        trackTable: RMTrackTable,
        overrideSummary: GeobufSummaryOverride?
    ): ByteArray {
        val bytes = ByteArrayOutputStream()

        for (segment in segments) {
            writeBytesField(1, encodeSegment(segment), bytes)
        }

        val summaryValue = buildSummaryJson(trackTable, segments, overrideSummary)
        // The summary is the only value written into the track message, which is why the pair
        // below uses value index 0.
        writeBytesField(13, encodeValue(GeobufValue.JsonValue(summaryValue)), bytes)
        // Key index 6 ("summary") paired with value index 0
        writeBytesField(
            15,
            packVarints(listOf(6L, 0L)),
            bytes
        )

        return bytes.toByteArray()
    }

    /**
     * Writes one feature: the line geometry, then six values in key order 0 to 5, then index pairs
     * linking each key to the value of the same position.
     */
    private fun encodeSegment(segment: TrackSegmentData): ByteArray {
        val bytes = ByteArrayOutputStream()
        val pointList = segment.points

        writeBytesField(1, encodeLine(pointList), bytes)
        writeBytesField(13, encodeValue(GeobufValue.StringValue(segment.segmentType)), bytes)
        writeBytesField(
            13,
            encodeValue(
                GeobufValue.JsonValue(
                    pointList.joinToString(separator = ",", prefix = "[", postfix = "]") { point ->
                        (point.time / 1000).toString()
                    }
                )
            ),
            bytes
        )
        // Locale.US keeps '.' as the decimal separator, so the hand-built JSON array stays valid
        // on devices with other locales.
        writeBytesField(
            13,
            encodeValue(
                GeobufValue.JsonValue(
                    pointList.joinToString(separator = ",", prefix = "[", postfix = "]") { point ->
                        String.format(Locale.US, "%.6f", point.speed.toDouble())
                    }
                )
            ),
            bytes
        )
        // Distances are in kilometres from this segment's first point, so every segment's list
        // restarts at 0.
        writeBytesField(
            13,
            encodeValue(
                GeobufValue.JsonValue(
                    cumulativeDistances(pointList).joinToString(separator = ",", prefix = "[", postfix = "]") { distance ->
                        String.format(Locale.US, "%.6f", distance)
                    }
                )
            ),
            bytes
        )
        writeBytesField(
            13,
            encodeValue(
                GeobufValue.JsonValue(
                    pointList.joinToString(separator = ",", prefix = "[", postfix = "]") { point ->
                        String.format(Locale.US, "%.2f", point.altitude)
                    }
                )
            ),
            bytes
        )
        // The accuracy property is always written as 0.
        writeBytesField(13, encodeValue(GeobufValue.PosIntValue(0L)), bytes)
        // Key index / value index pairs for the six per-segment properties
        writeBytesField(
            14,
            packVarints(listOf(
                0L,
                0L,
                1L,
                1L,
                2L,
                2L,
                3L,
                3L,
                4L,
                4L,
                5L,
                5L
            )),
            bytes
        )

        return bytes.toByteArray()
    }

    /**
     * Type 2 is the line-string geometry type (the same value as LINE_STRING_TYPE). No lengths
     * field is written, so the whole point list forms a single line.
     */
    private fun encodeLine(pointList: List<RMGpsPointTable>): ByteArray {
        val bytes = ByteArrayOutputStream()

        writeVarintField(1, 2L, bytes)
        writeBytesField(3, encodeCoordinates(pointList), bytes)

        return bytes.toByteArray()
    }

    /**
     * Each point is stored as longitude then latitude, each as a delta from the previous rounded
     * point; the first point's delta is taken from 0. Deltas come from rounded values, so rounding
     * error does not build up. Example: 13.405000 becomes 13405000 and the next 13.405012 becomes
     * 13405012, giving a delta of 12, which zigzags to 24.
     */
    private fun encodeCoordinates(pointList: List<RMGpsPointTable>): ByteArray {
        val bytes = ByteArrayOutputStream()
        var previousLongitude = 0L
        var previousLatitude = 0L

        for (point in pointList) {
            val roundedLongitude = Math.round(point.longitude * COORDINATE_SCALE.toDouble())
            val roundedLatitude = Math.round(point.latitude * COORDINATE_SCALE.toDouble())

            writeZigZag(roundedLongitude - previousLongitude, bytes)
            writeZigZag(roundedLatitude - previousLatitude, bytes)

            previousLongitude = roundedLongitude
            previousLatitude = roundedLatitude
        }

        return bytes.toByteArray()
    }

    /**
     * Wraps one value in a Value message. The field number depends on the variant: 1 string, 2
     * double, 3 positive int, 4 negative int, 5 bool, 6 JSON text.
     */
    private fun encodeValue(value: GeobufValue): ByteArray {
        val bytes = ByteArrayOutputStream()

        when (value) {
            is GeobufValue.StringValue -> writeStringField(1, value.value, bytes)
            is GeobufValue.DoubleValue -> writeDoubleField(2, value.value, bytes)
            is GeobufValue.PosIntValue -> writeVarintField(3, value.value, bytes)
            is GeobufValue.NegIntValue -> writeVarintField(4, value.value, bytes)
            is GeobufValue.BoolValue -> writeVarintField(5, if (value.value) 1L else 0L, bytes)
            is GeobufValue.JsonValue -> writeStringField(6, value.value, bytes)
        }

        return bytes.toByteArray()
    }

    /**
     * Collects statistics from every point, then picks each summary field in priority order: the
     * override value if it is non-null, then the track table value if it is set, then the computed
     * value. The result is JSON text built by hand.
     */
    private fun buildSummaryJson(
        trackTable: RMTrackTable,
        segments: List<TrackSegmentData>,
        overrideSummary: GeobufSummaryOverride?
    ): String {
        if (segments.isEmpty()) {
            return "{}"
        }

        var totalDistanceKm = 0.0
        var durationSeconds = 0L
        var movingDurationSeconds = 0L
        var maxSpeedMs = 0.0
        // The bounds start at opposite extremes so that the first point sets both min and max.
        var minLatitude = 90.0
        var maxLatitude = -90.0
        var minLongitude = 180.0
        var maxLongitude = -180.0
        var minAltitude = Double.POSITIVE_INFINITY
        var maxAltitude = Double.NEGATIVE_INFINITY
        var ascent = 0.0
        var descent = 0.0
        // This variable is not reset between segments, so the altitude step from one segment's end
        // to the next segment's start also counts toward ascent or descent.
        var previousAltitude: Double? = null
        var pointCount = 0

        for (segment in segments) {
            totalDistanceKm += totalDistanceKm(segment.points)
            val firstPoint = segment.points.firstOrNull()
            val lastPoint = segment.points.lastOrNull()
            if (firstPoint != null && lastPoint != null) {
                // Per-segment duration is last minus first point time in whole seconds, clamped to
                // 0 if times run backwards; gaps between segments are not counted. Example: 1000
                // ms and 61999 ms give 61 - 1 = 60 s.
                val segmentDuration = ((lastPoint.time / 1000) - (firstPoint.time / 1000)).coerceAtLeast(0L)
                durationSeconds += segmentDuration
                // Segments typed "user_pause" add to total duration but not to moving duration.
                if (segment.segmentType != "user_pause") {
                    movingDurationSeconds += segmentDuration
                }
            }
            for (point in segment.points) {
                minLatitude = min(minLatitude, point.latitude)
                maxLatitude = max(maxLatitude, point.latitude)
                minLongitude = min(minLongitude, point.longitude)
                maxLongitude = max(maxLongitude, point.longitude)
                val altitude = point.altitude.toDouble()
                minAltitude = min(minAltitude, altitude)
                maxAltitude = max(maxAltitude, altitude)
                if (previousAltitude != null) {
                    val delta = altitude - previousAltitude
                    if (delta > 0.0) {
                        ascent += delta
                    } else {
                        descent += -delta
                    }
                }
                previousAltitude = altitude
            }
            maxSpeedMs = max(
                maxSpeedMs,
                segment.points.maxOfOrNull { point -> point.speed.toDouble() } ?: 0.0
            )
            pointCount += segment.points.size
        }

        // The infinity sentinels survive only when no segment had any points; they are replaced so
        // the JSON never contains Infinity.
        if (minAltitude == Double.POSITIVE_INFINITY) {
            minAltitude = 0.0
        }

        if (maxAltitude == Double.NEGATIVE_INFINITY) {
            maxAltitude = 0.0
        }

        // Only the first segment's first point and the last segment's last point are checked; if
        // either segment is empty the summary is "{}", even when other segments have points.
        val firstPoint = segments.first().points.firstOrNull() ?: return "{}"
        val lastPoint = segments.last().points.lastOrNull() ?: return "{}"
        // Table climb values are used whenever any one of distance, duration or moveDuration is
        // positive, even if the stored climbs are zero.
        val hasTrackStats = trackTable.distance > 0f || trackTable.duration > 0 || trackTable.moveDuration > 0
        // The table distance is divided by 1000, so 12345 gives 12.345 km.
        totalDistanceKm = overrideSummary?.lengthKm ?: if (trackTable.distance > 0f) (trackTable.distance / 1000.0) else totalDistanceKm
        // The table duration is used without scaling, while the table moveDuration on the next
        // line is divided by 1000.
        val summaryDurationSeconds = overrideSummary?.durationSeconds ?: (if (trackTable.duration > 0L) trackTable.duration else durationSeconds).toDouble()
        val summaryMoveDurationSeconds = overrideSummary?.moveDurationSeconds ?: if (trackTable.moveDuration > 0) (trackTable.moveDuration / 1000.0) else movingDurationSeconds.toDouble()
        // A positive table speedMax replaces the point maximum; an override maxSpeedKmh still
        // wins. Example: 5 m/s × 3.6 = 18 km/h.
        maxSpeedMs = if (trackTable.speedMax > 0f) trackTable.speedMax.toDouble() else maxSpeedMs
        val maxSpeedKmh = overrideSummary?.maxSpeedKmh ?: (maxSpeedMs * 3.6)
        // Table elevations are used when either the min or the max is non-zero.
        minAltitude = overrideSummary?.minElevationMeters ?: if (trackTable.elevationMin != 0f || trackTable.elevationMax != 0f) trackTable.elevationMin.toDouble() else minAltitude
        maxAltitude = overrideSummary?.maxElevationMeters ?: if (trackTable.elevationMin != 0f || trackTable.elevationMax != 0f) trackTable.elevationMax.toDouble() else maxAltitude
        ascent = overrideSummary?.ascentMeters ?: if (hasTrackStats) trackTable.accumulateUphill.toDouble() else ascent
        descent = overrideSummary?.descentMeters ?: if (hasTrackStats) trackTable.accumulateDownhill.toDouble() else descent
        val averageSpeedKmh = overrideSummary?.averageSpeedKmh ?: averageSpeedKmh(trackTable)
        // Pace uses total duration, not moving duration: 3600 s over 10 km gives 6.0 minutes per
        // km.
        val averagePace = overrideSummary?.paceMinutesPerKilometer ?: if (totalDistanceKm > 0.0) summaryDurationSeconds / 60.0 / totalDistanceKm else 0.0
        minLatitude = overrideSummary?.minLatitude ?: minLatitude
        maxLatitude = overrideSummary?.maxLatitude ?: maxLatitude
        minLongitude = overrideSummary?.minLongitude ?: minLongitude
        maxLongitude = overrideSummary?.maxLongitude ?: maxLongitude
        val startLatitude = overrideSummary?.startLatitude ?: firstPoint.latitude
        val startLongitude = overrideSummary?.startLongitude ?: firstPoint.longitude
        val endLatitude = overrideSummary?.endLatitude ?: lastPoint.latitude
        val endLongitude = overrideSummary?.endLongitude ?: lastPoint.longitude
        // The table start time is used only when an override is present; otherwise the first
        // point's time is used.
        val occurTimeSeconds = if (overrideSummary != null && trackTable.startTime > 0L) trackTable.startTime / 1000L else (firstPoint.time / 1000L)
        val startPlaceName = trimmedOrNull(trackTable.startPlaceName)
        val endPlaceName = trimmedOrNull(trackTable.endPlaceName)
        // With an override, length has four decimals, move duration and elevations are rounded
        // half away from zero to integers, and speeds have one decimal. Without one, length and
        // elevations have two decimals, move duration is truncated, and speeds have four decimals.
        val lengthText = if (overrideSummary != null) formatFourDecimal(totalDistanceKm) else formatTwoDecimal(totalDistanceKm)
        val moveDurationText: Any = if (overrideSummary != null) roundToLong(summaryMoveDurationSeconds) else summaryMoveDurationSeconds.toLong()
        val speedMaxText = if (overrideSummary != null) formatOneDecimal(maxSpeedKmh) else formatFourDecimal(maxSpeedKmh)
        val elevationMinText: Any = if (overrideSummary != null) roundToLong(minAltitude) else formatTwoDecimal(minAltitude)
        val elevationMaxText: Any = if (overrideSummary != null) roundToLong(maxAltitude) else formatTwoDecimal(maxAltitude)
        val accumUphillText: Any = if (overrideSummary != null) roundToLong(ascent) else formatTwoDecimal(ascent)
        val accumDownhillText: Any = if (overrideSummary != null) roundToLong(descent) else formatTwoDecimal(descent)
        val avgcText = if (overrideSummary != null) formatOneDecimal(averageSpeedKmh) else formatFourDecimal(averageSpeedKmh)

        // Numbers are appended without quotes. Place names go through Gson's JsonPrimitive, whose
        // text form is a quoted, escaped JSON string.
        return buildString {
            append('{')
            append("\"occurtime\":").append(occurTimeSeconds)
            append(",\"length\":").append(lengthText)
            append(",\"duration\":").append(summaryDurationSeconds.toLong())
            append(",\"move_duration\":").append(moveDurationText)
            append(",\"speed_max\":").append(speedMaxText)
            append(",\"pace\":").append(formatTwoDecimal(averagePace))
            // The point count always comes from the points and is never overridden.
            append(",\"point_count\":").append(pointCount)
            append(",\"lat_min\":").append(formatSevenDecimal(minLatitude))
            append(",\"lat_max\":").append(formatSevenDecimal(maxLatitude))
            append(",\"lon_min\":").append(formatSevenDecimal(minLongitude))
            append(",\"lon_max\":").append(formatSevenDecimal(maxLongitude))
            append(",\"elevation_min\":").append(elevationMinText)
            append(",\"elevation_max\":").append(elevationMaxText)
            append(",\"accum_uphill\":").append(accumUphillText)
            append(",\"accum_downhill\":").append(accumDownhillText)
            append(",\"start_place_lat\":").append(formatSevenDecimal(startLatitude))
            append(",\"start_place_lon\":").append(formatSevenDecimal(startLongitude))
            append(",\"end_place_lat\":").append(formatSevenDecimal(endLatitude))
            append(",\"end_place_lon\":").append(formatSevenDecimal(endLongitude))
            // Place names are written only when there is no override, and only when they are
            // non-blank after trimming.
            if (overrideSummary == null) {
                startPlaceName?.let { append(",\"start_place_name\":").append(JsonPrimitive(it)) }
                endPlaceName?.let { append(",\"end_place_name\":").append(JsonPrimitive(it)) }
            }
            append(",\"avgc\":").append(avgcText)
            append('}')
        }
    }

    /**
     * Returns a list parallel to the points: entry i is the haversine distance in km summed from
     * point 0 to point i. A single point gives [0.0], and no points give an empty list.
     */
    private fun cumulativeDistances(pointList: List<RMGpsPointTable>): List<Double> {
        if (pointList.isEmpty()) {
            return emptyList()
        }

        if (pointList.size == 1) {
            return listOf(0.0)
        }

        val distances = ArrayList<Double>(pointList.size)
        distances += 0.0
        var cumulativeKm = 0.0
        for (index in 1 until pointList.size) {
            val previous = pointList[index - 1]
            val current = pointList[index]
            cumulativeKm += haversineKm(
                previous.latitude,
                previous.longitude,
                current.latitude,
                current.longitude
            )
            distances += cumulativeKm
        }
        return distances
    }

    private fun totalDistanceKm(pointList: List<RMGpsPointTable>): Double =
        cumulativeDistances(pointList).lastOrNull() ?: 0.0

    /**
     * Takes coordinates in degrees and uses a mean Earth radius of 6371 km; one degree of latitude
     * comes out at about 111.19 km.
     */
    private fun haversineKm(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Double {
        val latitudeDelta = Math.toRadians(latitude2 - latitude1)
        val longitudeDelta = Math.toRadians(longitude2 - longitude1)
        val a = sin(latitudeDelta / 2.0) * sin(latitudeDelta / 2.0) +
            cos(Math.toRadians(latitude1)) * cos(Math.toRadians(latitude2)) *
            sin(longitudeDelta / 2.0) * sin(longitudeDelta / 2.0)
        val c = 2.0 * atan2(sqrt(a), sqrt(1.0 - a))
        return 6371.0 * c
    }

    /**
     * Writes a packed repeated field: the varints follow one another with no tags between them.
     */
    private fun packVarints(values: List<Long>): ByteArray {
        val bytes = ByteArrayOutputStream()
        for (value in values) {
            writeVarint(value, bytes)
        }
        return bytes.toByteArray()
    }

    private fun formatOneDecimal(value: Double): String = String.format(Locale.US, "%.1f", value)

    private fun formatTwoDecimal(value: Double): String = String.format(Locale.US, "%.2f", value)

    private fun formatFourDecimal(value: Double): String = String.format(Locale.US, "%.4f", value)

    private fun formatSevenDecimal(value: Double): String = String.format(Locale.US, "%.7f", value)

    /**
     * Returns null for null, empty or whitespace-only input; otherwise the trimmed text.
     */
    private fun trimmedOrNull(value: String?): String? {
        val trimmed = value?.trim() ?: return null
        return if (trimmed.isNotEmpty()) trimmed else null
    }

    // Rounds half away from zero
    private fun roundToLong(value: Double): Long =
        if (value >= 0.0) floor(value + 0.5).toLong() else ceil(value - 0.5).toLong()

    private fun writeStringField(fieldNumber: Int, value: String, output: ByteArrayOutputStream) {
        // Kotlin's toByteArray encodes as UTF-8, so the length prefix counts bytes, not
        // characters.
        writeBytesField(fieldNumber, value.toByteArray(), output)
    }

    /**
     * Writes the tag, then the payload length as a varint, then the payload itself.
     */
    private fun writeBytesField(fieldNumber: Int, value: ByteArray, output: ByteArrayOutputStream) {
        writeTag(fieldNumber, WIRE_LENGTH_DELIMITED, output)
        writeVarint(value.size.toLong(), output)
        output.write(value)
    }

    private fun writeDoubleField(fieldNumber: Int, value: Double, output: ByteArrayOutputStream) {
        writeTag(fieldNumber, WIRE_FIXED64, output)
        // A protobuf double is 8 bytes in little-endian order, which ByteBuffer does not use by
        // default.
        val buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
        buffer.putDouble(value)
        output.write(buffer.array())
    }

    private fun writeVarintField(fieldNumber: Int, value: Long, output: ByteArrayOutputStream) {
        writeTag(fieldNumber, WIRE_VARINT, output)
        writeVarint(value, output)
    }

    private fun writeTag(fieldNumber: Int, wireType: Int, output: ByteArrayOutputStream) {
        // Example: field 13 with wire type 2 gives 13 × 8 + 2 = 106, which fits in a single varint
        // byte.
        val tag = ((fieldNumber.toLong() shl 3) or wireType.toLong())
        writeVarint(tag, output)
    }

    /**
     * Emits 7 bits at a time, lowest first, setting the high bit on every byte but the last.
     * Example: 300 becomes 0xAC 0x02. The unsigned shift lets negative values end after 10 bytes
     * instead of looping forever.
     */
    private fun writeVarint(value: Long, output: ByteArrayOutputStream) {
        var remaining = value
        while ((remaining and 0x7F.toLong().inv()) != 0.toLong()) {
            output.write(((remaining and 0x7F) or 0x80).toInt())
            remaining = remaining ushr 7
        }
        output.write((remaining and 0x7F).toInt())
    }

    private fun writeZigZag(value: Long, output: ByteArrayOutputStream) {
        // The arithmetic shift spreads the sign bit, mapping 0, -1, 1, -2 to 0, 1, 2, 3, so small
        // negative deltas stay short.
        writeVarint((value shl 1) xor (value shr 63), output)
    }

    companion object {
        private const val TAG = "TrackUploadSummary"
        /**
         * PRECISION and COORDINATE_SCALE must agree (10^6), or decoded coordinates would be scaled
         * wrongly.
         */
        private const val PRECISION = 6
        private const val COORDINATE_SCALE = 1000000L
        private const val DIMENSIONS = 2
        private const val LINE_STRING_TYPE = 2
        private const val WIRE_VARINT = 0
        private const val WIRE_FIXED64 = 1
        private const val WIRE_LENGTH_DELIMITED = 2

        /**
         * Indices 0 to 5 name the per-segment properties in their write order, and index 6 names
         * the track summary.
         */
        val keys = listOf(
            "line_type",
            "timestamp",
            "speed",
            "distance",
            "elevation",
            "accuracy",
            "summary"
        )

        /**
         * Uses speedAvg (m/s) when it is positive and finite; otherwise divides distance by
         * moveDuration in seconds, falling back to duration. Example: 10000 m over a moveDuration
         * of 2000000 ms gives 5 m/s, or 18 km/h. A moveDuration under 1000 becomes 0 through
         * integer division and triggers the fallback.
         */
        fun averageSpeedKmh(trackTable: RMTrackTable): Double {
            val averageSpeedMs = trackTable.speedAvg.toDouble()
                .takeIf { it.isFinite() && it > 0.0 }
            if (averageSpeedMs != null) {
                return averageSpeedMs * 3.6
            }

            val distanceMeters = trackTable.distance.toDouble()
                .takeIf { it.isFinite() && it > 0.0 }
                ?: return 0.0
            val durationSeconds = ((trackTable.moveDuration / 1000).takeIf { it > 0 }
                ?: trackTable.duration.takeIf { it > 0 })
                ?: return 0.0
            return distanceMeters / durationSeconds.toDouble() * 3.6
        }

        @JvmStatic
        fun formatAverageSpeed(trackTable: RMTrackTable): String =
            String.format(Locale.US, "%.4f", averageSpeedKmh(trackTable))
    }
}
