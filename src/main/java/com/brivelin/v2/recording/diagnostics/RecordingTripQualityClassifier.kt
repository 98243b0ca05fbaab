/*
 * Scores a recorded trip from 0 to 100 and tags it with anomaly types. classify walks each pair of
 * consecutive points and counts straight-line gaps, position jumps, implied speeds above 40 m/s,
 * altitude jumps and flagged points. It then turns those counts, the weak-accuracy ratio and the
 * caller's Flags into capped penalties and type codes. Types are reordered by PRIORITY, and the
 * first one becomes primaryType, or NORMAL when none apply.
 */
package com.brivelin.v2.recording.diagnostics

import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

object RecordingTripQualityClassifier {
    const val VERSION = "trip_quality_v1"

    const val NORMAL = 0
    const val PROCESS_EXIT = 1
    const val POSITION_JUMP = 2
    const val MANUAL_PAUSE = 3
    const val CONTINUED = 4
    const val ALTITUDE_JUMP = 5
    const val WEAK_SIGNAL = 6
    const val TOO_FAST = 7
    const val LOW_SPEED_FILTERED = 8
    const val STRAIGHT_LINE = 9
    const val SIGNAL_LOST = 10

    /**
     * Order in which tags appear in Result.types. The first match decides primaryType; for
     * example, a trip tagged WEAK_SIGNAL and POSITION_JUMP gets POSITION_JUMP as primary.
     */
    private val PRIORITY = listOf(
        STRAIGHT_LINE,
        PROCESS_EXIT,
        POSITION_JUMP,
        ALTITUDE_JUMP,
        TOO_FAST,
        LOW_SPEED_FILTERED,
        WEAK_SIGNAL,
        SIGNAL_LOST,
        MANUAL_PAUSE,
        CONTINUED
    )

    data class Flags(
        val processAbnormalExit: Boolean = false,
        val continued: Boolean = false,
        val lowSpeedFiltered: Boolean = false
    )

    data class Result(
        val score: Int,
        val primaryType: Int,
        val types: List<Int>,
        val straightEdges: Int,
        val straightMeters: Int
    ) {
        // Comma-joined codes in priority order, for example "9,6" for straight line plus weak
        // signal.
        val typesText: String get() = types.joinToString(",")
    }

    @JvmStatic
    @JvmOverloads
    fun classify(points: List<RecordingEvidencePoint>, flags: Flags = Flags()): Result {
        var manualPauseCount = 0
        var straightSegmentCount = 0
        var straightSegmentDistanceMeters = 0.0
        var positionJumpCount = 0
        var altitudeJumpCount = 0
        var tooFastCount = 0
        var processExitObserved = false

        // windowed(2) yields nothing for fewer than two points. Such a trip can then only be
        // penalised through Flags or weak signal.
        points.windowed(2).forEach { (previous, current) ->
            val deltaTime = (current.timeMs - previous.timeMs) / 1_000.0
            // Skips duplicate or backwards timestamps, which also keeps the speed division away
            // from zero.
            if (deltaTime <= 0.0) {
                return@forEach
            }
            // Flagged points are only counted; the distance checks apply to unflagged points alone.
            when {
                // segmentFlag is a Double, so flags are matched by range: values within 0.5 of 1
                // or 3 are counted. Any other value above 0.5 is skipped, and values up to 0.5
                // count as unflagged.
                abs(current.segmentFlag - 1.0) < 0.5 -> {
                    processExitObserved = true
                    return@forEach
                }
                abs(current.segmentFlag - 3.0) < 0.5 -> {
                    manualPauseCount++
                    return@forEach
                }
                current.segmentFlag > 0.5 -> return@forEach
            }
            val distance = haversineMeters(
                previous.latitude,
                previous.longitude,
                current.latitude,
                current.longitude
            )
            val impliedSpeed = distance / deltaTime
            // Only the first matching branch counts. A 90 s gap covering 300 m is a straight
            // segment. A 4 s gap covering 180 m is a position jump and is not also counted as too
            // fast, despite implying 45 m/s.
            when {
                deltaTime > 60.0 && distance > 200.0 -> {
                    straightSegmentCount++
                    straightSegmentDistanceMeters += distance
                }
                deltaTime <= 10.0 && distance > 150.0 -> positionJumpCount++
                impliedSpeed > 40.0 -> tooFastCount++
            }
            // Only an explicit false on either point skips the altitude check. A 60 m change
            // within 5 s counts as one jump.
            if (deltaTime <= 5.0 && abs(current.altitudeMeters - previous.altitudeMeters) > 50.0 &&
                previous.rawElevationValid != false && current.rawElevationValid != false
            ) {
                altitudeJumpCount++
            }
        }

        // Counts every point, flagged ones included. For example, 2 of 10 points worse than 30 m
        // accuracy gives 0.2, which triggers WEAK_SIGNAL.
        val weakSignalRatio = if (points.isEmpty()) {
            0.0
        } else {
            points.count { it.accuracyMeters > 30f }.toDouble() / points.size.toDouble()
        }
        val types = LinkedHashSet<Int>()
        var penalty = 0
        if (straightSegmentCount > 0) {
            types.add(STRAIGHT_LINE)
            // Each category's penalty is capped. For example, 3 straight segments cost min(60, 45)
            // = 45, and adding weak signal brings the score to 100 - 55 = 45.
            penalty += min(60, straightSegmentCount * 15)
        }
        if (flags.processAbnormalExit) {
            types.add(PROCESS_EXIT)
            penalty += 15
        }
        if (manualPauseCount > 0) {
            types.add(SIGNAL_LOST)
            penalty += min(10, manualPauseCount * 2)
        }
        if (positionJumpCount > 0) {
            types.add(POSITION_JUMP)
            penalty += min(20, positionJumpCount * 10)
        }
        if (altitudeJumpCount > 0) {
            types.add(ALTITUDE_JUMP)
            penalty += min(10, altitudeJumpCount * 5)
        }
        if (tooFastCount >= 5) {
            types.add(TOO_FAST)
            penalty += 5
        }
        // LOW_SPEED_FILTERED is tagged only when the caller's flag is set and at least one
        // straight segment was found.
        if (flags.lowSpeedFiltered && straightSegmentCount > 0) {
            types.add(LOW_SPEED_FILTERED)
            penalty += 10
        }
        if (weakSignalRatio >= 0.2) {
            types.add(WEAK_SIGNAL)
            penalty += 10
        }
        if (processExitObserved) {
            types.add(MANUAL_PAUSE)
        }
        if (flags.continued) {
            types.add(CONTINUED)
        }
        val orderedTypes = PRIORITY.filter { it in types }
        // The summed caps can reach 140, so coerceIn clamps the score at 0. straightMeters is
        // truncated to whole metres.
        return Result(
            score = (100 - penalty).coerceIn(0, 100),
            primaryType = orderedTypes.firstOrNull() ?: NORMAL,
            types = orderedTypes,
            straightEdges = straightSegmentCount,
            straightMeters = straightSegmentDistanceMeters.toInt()
        )
    }

    /**
     * Great-circle distance on a sphere of radius 6,371,000 m. For example, a 0.001 degree
     * latitude step gives about 111 m.
     */
    private fun haversineMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val deltaLatitude = Math.toRadians(lat2 - lat1)
        val deltaLongitude = Math.toRadians(lon2 - lon1)
        val a = sin(deltaLatitude / 2) * sin(deltaLatitude / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(deltaLongitude / 2) * sin(deltaLongitude / 2)
        return 6_371_000.0 * 2 * asin(sqrt(a))
    }
}
