/*
 * Detects implausible straight-line jumps in a recorded track and marks them as pause or
 * signal-loss edges. Every check measures the distance between two points with haversineDistance
 * and compares it against a meter threshold. resolveMaxSpeed builds that threshold from a base
 * speed, a per-sport factor and the observed average speed. buildSegmentDecisions returns flags
 * for edges of raw points, and insertDecisionPoints must then get those same points to splice
 * flagged copies in at each edge. computePauseFlags applies the same thresholds to geobuf
 * features, and findLargestGapIndex picks the single worst stationary gap.
 */
package com.brivelin.v3.detail.utils

import com.brivelin.sixfootPro.gpx.geobuf.GeobufFeature
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object StraightLineRuleHelper {

    /**
     * One recorded fix; flag 0.0 means an ordinary point, and any nonzero flag makes the detection
     * loops skip the edges touching it.
     */
    data class RawTrackPoint(
        val latitude: Double,
        val longitude: Double,
        val timeMillis: Long,
        val speedMetersPerSecond: Double,
        val flag: Double = 0.0
    )

    /**
     * Marks the edge ending at points[nextIndex]: 1.0 for a stationary gap treated as a pause, 3.0
     * for a jump treated as signal loss.
     */
    data class SegmentEdgeDecision(
        val nextIndex: Int,
        val flag: Double
    )

    /**
     * Index of the stationary gap whose straight line exceeds the sport's limit and
     * has the largest combined duration and distance score, or null if there is none.
     */
    @JvmStatic
    fun findLargestGapIndex(
        points: List<RawTrackPoint>,
        sportType: String?
    ): Int? {
        var bestIndex: Int? = null
        var bestScore = Double.NEGATIVE_INFINITY

        for (i in 1 until points.size) {
            val previous = points[i - 1]
            val current = points[i]

            if (previous.flag != 0.0 || current.flag != 0.0) {
                continue
            }

            // Difference of whole-second timestamps
            val durationSeconds =
                (current.timeMillis / 1000L - previous.timeMillis / 1000L).coerceAtLeast(0L).toDouble()
            // Only gaps longer than 5 whole seconds where neither end reports movement are
            // candidates; each timestamp is truncated to seconds first, so 5999 ms and 11000 ms
            // count as 11 - 5 = 6 seconds.
            if (durationSeconds <= 5.0 || previous.speedMetersPerSecond > 0.0 || current.speedMetersPerSecond > 0.0) {
                continue
            }

            val distanceMeters =
                haversineDistance(previous.latitude, previous.longitude, current.latitude, current.longitude)

            // The counter starts from 0 here, so it is at most 1 and the biking raise in
            // resolveMaxSpeed never applies; only the driving raise for averages of at least 60
            // km/h can lift the threshold.
            val noSignalCounter = updateCounter(sportType, distanceMeters, durationSeconds, 0)
            val effectiveSpeed = resolveSpeedWithDefault(sportType, distanceMeters, durationSeconds, noSignalCounter)
            // Example, hiking: 80 m over 10 s meets a threshold of 50 * 1.0 = 50 m, so the gap
            // qualifies; the same gap while biking meets 150 m and is skipped.
            if (distanceMeters <= effectiveSpeed) {
                continue
            }

            // Each second weighs as much as a kilometer, so duration nearly always decides; the 10
            // s, 80 m gap scores 10080. Ties keep the earlier index, since only a strictly greater
            // score replaces it.
            val score = distanceMeters + durationSeconds * 1000.0
            if (score > bestScore) {
                bestScore = score
                bestIndex = i
            }
        }

        return bestIndex
    }

    @JvmStatic
    fun buildSegmentDecisions(
        points: List<RawTrackPoint>,
        sportType: String?,
        speed: Double
    ): List<SegmentEdgeDecision> {
        if (points.size < 2) return emptyList()

        val decisions = mutableListOf<SegmentEdgeDecision>()
        var noSignalCounter = 0
        // The pause test uses only the sport-scaled speed, without the average-speed or counter
        // raises that resolveMaxSpeed adds for the signal-loss test.
        val baseSpeed = getScaledSpeed(sportType, speed)

        for (i in 1 until points.size) {
            val previous = points[i - 1]
            val current = points[i]

            // An edge touching an already flagged point breaks the run of fast edges, so the
            // counter restarts.
            if (previous.flag != 0.0 || current.flag != 0.0) {
                noSignalCounter = 0
                continue
            }

            val distanceMeters =
                haversineDistance(previous.latitude, previous.longitude, current.latitude, current.longitude)
            // Fractional seconds floored at 1.0, so the average speeds computed from it never
            // divide by zero.
            val durationSeconds = durationSeconds(previous.timeMillis, current.timeMillis)

            // Checked before the counter update, so a pause edge neither counts toward nor
            // continues a run of fast edges.
            if (
                durationSeconds > 5.0 &&
                previous.speedMetersPerSecond <= 0.0 &&
                current.speedMetersPerSecond <= 0.0 &&
                distanceMeters > baseSpeed
            ) {
                decisions.add(SegmentEdgeDecision(i, 1.0))
                noSignalCounter = 0
                continue
            }

            // The counter grows across consecutive edges whose average speed exceeds the sport's
            // limit and resets on any slower edge. Example, hiking at speed 50: two 40 m edges of
            // 5 s each (8 m/s against 2.5 m/s) bring it to 2, so the next threshold rises from 50
            // m to 150 m.
            noSignalCounter = updateCounter(sportType, distanceMeters, durationSeconds, noSignalCounter)
            val maxSpeed = resolveMaxSpeed(
                sportType = sportType,
                speed = speed,
                distanceMeters = distanceMeters,
                durationSeconds = durationSeconds,
                noSignalCounter = noSignalCounter
            )

            // Flagging an edge resets the counter, so each signal-loss edge starts a new run.
            if (distanceMeters > maxSpeed) {
                decisions.add(SegmentEdgeDecision(i, 3.0))
                noSignalCounter = 0
            }
        }

        return decisions
    }

    @JvmStatic
    fun insertDecisionPoints(
        points: List<RawTrackPoint>,
        decisions: List<SegmentEdgeDecision>
    ): List<RawTrackPoint> {
        // With no decisions the caller gets the same list instance back.
        if (points.isEmpty() || decisions.isEmpty()) return points

        // Keyed by edge end index; a repeated nextIndex keeps only the last decision, and index 0
        // never matches because lookups start at 1.
        val decisionMap = decisions.associateBy { it.nextIndex }
        val result = ArrayList<RawTrackPoint>(points.size + decisions.size * 2)

        points.forEachIndexed { index, point ->
            result.add(point)
            // For a decision at i + 1 the output becomes points[i], a flagged copy of points[i], a
            // flagged copy of points[i + 1], then points[i + 1] on the next pass, so the flagged
            // pair forms its own edge between the unchanged originals. The lastIndex check drops a
            // decision whose nextIndex equals points.size.
            val decision = decisionMap[index + 1]
            if (decision != null && index != points.lastIndex) {
                result.add(point.copy(flag = decision.flag))
                result.add(points[index + 1].copy(flag = decision.flag))
            }
        }

        return result
    }

    @JvmStatic
    fun computePauseFlags(
        features: List<GeobufFeature>,
        sportType: String?
    ): List<Double> {
        if (features.isEmpty()) return emptyList()
        // A lone feature has no neighbors to compare with, so only its own lineType can flag it.
        if (features.size == 1) {
            return listOf(getPauseFlag(features.first()) ?: 0.0)
        }

        val flags = MutableList(features.size) { 0.0 }

        for (i in features.indices) {
            val feature = features[i]
            // An explicit lineType always wins over the inferred checks below.
            val pauseFlag = getPauseFlag(feature)
            if (pauseFlag != null) {
                flags[i] = pauseFlag
                continue
            }

            // Only short features of at most two coordinates, with a neighbor on each side, are
            // candidates for inference.
            if (feature.coordinates.size > 2 || i == 0 || i == features.lastIndex) {
                continue
            }

            val previous = features[i - 1]
            val next = features[i + 1]
            // At least one neighbor must be a longer feature, so runs of short connectors are left
            // at 0.0.
            if (previous.coordinates.size <= 2 && next.coordinates.size <= 2) {
                continue
            }

            // Missing timestamps fall back to 0; the checks below compare raw timestamp
            // differences against 5 in whatever unit the features carry.
            val previousEnd = previous.timestamps.lastOrNull() ?: 0L
            val nextStart = next.timestamps.firstOrNull() ?: 0L
            val currentStart = feature.timestamps.firstOrNull() ?: 0L
            val currentEnd = feature.timestamps.lastOrNull() ?: 0L
            val currentDuration = (currentEnd - currentStart).coerceAtLeast(0L)

            // A short feature close in time to both neighbors is tested as a possible jump; any
            // longer gap or duration marks it as a pause.
            if (
                currentDuration <= 5L &&
                currentStart - previousEnd <= 5L &&
                nextStart - currentEnd <= 5L
            ) {
                val start = feature.coordinates.firstOrNull()
                val end = feature.coordinates.lastOrNull()
                if (start != null && end != null) {
                    val distanceMeters = haversineDistance(start.lat, start.lng, end.lat, end.lng)
                    var noSignalCounter = 0
                    // With a fresh counter the result is 0 or 1, so only the driving raise for
                    // fast averages can change the threshold; a zero duration gives counter 0 and
                    // average 0.
                    noSignalCounter = updateCounter(
                        sportType = sportType,
                        distanceMeters = distanceMeters,
                        durationSeconds = currentDuration.toDouble(),
                        noSignalCounter = noSignalCounter
                    )
                    val maxSpeed = resolveSpeedWithDefault(
                        sportType = sportType,
                        distanceMeters = distanceMeters,
                        durationSeconds = currentDuration.toDouble(),
                        noSignalCounter = noSignalCounter
                    )
                    if (distanceMeters > maxSpeed) {
                        flags[i] = 3.0
                    }
                }
            } else {
                flags[i] = 1.0
            }
        }

        return flags
    }

    /**
     * Multiplier for a base speed; hiking and any unrecognized type fall to 1.0, so defaultSpeed
     * yields 50 m for hiking and 300 m for driving.
     */
    fun getSportFactor(sportType: String): Double = when (sportType) {
        "trail_running" -> 1.8
        "biking" -> 3.0
        "sightseeing" -> 2.0
        "skiing" -> 2.2
        "mountaineering" -> 1.2
        "other" -> 1.5
        "running" -> 1.4
        "driving" -> 6.0
        else -> 1.0
    }

    @JvmStatic
    fun getSportSpeed(sportType: String?): Double {
        return getScaledSpeed(sportType, defaultSpeed)
    }

    @JvmStatic
    fun getScaledSpeed(sportType: String?, speed: Double): Double {
        // Normalizes first, so raw labels and aliases are accepted.
        return speed * getSportFactor(normalizeSportType(sportType))
    }

    /**
     * Base value in the same unit as the distance thresholds; getSportSpeed and
     * resolveSpeedWithDefault scale it by the sport factor.
     */
    const val defaultSpeed: Double = 50.0

    /**
     * Per-sport plausible speed in meters per second, converted from km/h; hiking and unknown
     * types get 2.5 m/s, and driving can never be exceeded, so updateCounter always returns 0 for
     * it.
     */
    fun getSportLimit(sportType: String): Double = when (sportType) {
        "biking" -> 45.0 / 3.6
        "skiing" -> 35.0 / 3.6
        "running" -> 18.0 / 3.6
        "trail_running" -> 20.0 / 3.6
        "mountaineering" -> 12.0 / 3.6
        "sightseeing" -> 25.0 / 3.6
        "driving" -> Double.MAX_VALUE
        "other" -> 20.0 / 3.6
        else -> 9.0 / 3.6
    }

    /**
     * 60 km/h expressed in meters per second, about 16.67.
     */
    const val speedThreshold = 1000.0 / 60.0

    @JvmStatic
    fun haversineDistance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        // Mean Earth radius in meters, so the result is in meters.
        val earthRadius = 6371000.0

        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)

        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)

        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthRadius * c
    }

    @JvmStatic
    fun normalizeSportType(sportType: String?): String {
        // Null or blank becomes an empty string and maps to hiking; unmatched values pass through
        // lowercased and then get the default factor and limit.
        val normalized = sportType?.trim()?.lowercase().orEmpty()
        return when (normalized) {
            "", "sport_type_hiking", "hiking", "徒步" -> "hiking"
            "sport_type_cross_country", "cross_country", "越野跑", "trail_running", "sport_type_trail_running" -> "trail_running"
            "sport_type_running", "running", "跑步" -> "running"
            "sport_type_biking", "biking", "骑行" -> "biking"
            "sport_type_driving", "driving", "自驾" -> "driving"
            "sport_type_skiing", "skiing", "滑雪", "滑 雪" -> "skiing"
            "sport_type_sightseeing", "sightseeing", "旅行" -> "sightseeing"
            "sport_type_mountaineering", "mountaineering", "登山" -> "mountaineering"
            "sport_type_others", "sport_type_other", "others", "other", "其他", "其它" -> "other"
            else -> normalized
        }
    }

    @JvmStatic
    fun updateCounter(sportType: String?, distanceMeters: Double, durationSeconds: Double, noSignalCounter: Int): Int {
        // A zero or negative duration resets the run instead of being divided by.
        if (durationSeconds <= 0.0) return 0
        val actualSpeed = distanceMeters / durationSeconds
        val expected = getSportLimit(normalizeSportType(sportType))
        // Example, running: 30 m in 5 s is 6 m/s against 5 m/s, so the counter grows by one.
        return if (actualSpeed <= expected) 0 else noSignalCounter + 1
    }

    @JvmStatic
    fun resolveSpeedWithDefault(sportType: String?, distanceMeters: Double, durationSeconds: Double, noSignalCounter: Int): Double {
        return resolveMaxSpeed(
            sportType = sportType,
            speed = defaultSpeed,
            distanceMeters = distanceMeters,
            durationSeconds = durationSeconds,
            noSignalCounter = noSignalCounter
        )
    }

    @JvmStatic
    fun resolveMaxSpeed(
        sportType: String?,
        speed: Double,
        distanceMeters: Double,
        durationSeconds: Double,
        noSignalCounter: Int
    ): Double {
        // Starts from the sport-scaled speed and only ever raises it, with every raise using the
        // same base speed.
        var maxSpeed = getScaledSpeed(normalizeSportType(sportType), speed)
        val averageSpeed = if (durationSeconds > 0.0) distanceMeters / durationSeconds else 0.0

        // The driving raise is checked first and skips the counter raise; for example, hiking at
        // 50 with a 20 m/s average gives max(50, 300) = 300.
        if (averageSpeed >= speedThreshold) {
            maxSpeed = maxOf(maxSpeed, getScaledSpeed("driving", speed))
        } else if (noSignalCounter >= 2) {
            maxSpeed = maxOf(maxSpeed, getScaledSpeed("biking", speed))
        }
        // Keeps the threshold at least 1 even when the base speed is zero or negative.
        return maxOf(1.0, maxSpeed)
    }

    // 1.0 marks a user pause, 3.0 a signal loss
    fun getPauseFlag(feature: GeobufFeature): Double? = when (classifyFlag(feature.lineType)) {
        "user_pause" -> 1.0
        "no_signal" -> 3.0
        else -> null
    }

    /**
     * Matching is ordered: anything containing pause, including values that also contain
     * no_signal, classifies as user_pause.
     */
    fun classifyFlag(lineType: String?): String {
        val normalized = lineType?.trim()?.lowercase().orEmpty()
        return when {
            normalized.isEmpty() -> "normal"
            normalized == "user_pause" || normalized == "pause" || normalized.contains("pause") -> "user_pause"
            normalized == "no_signal" || normalized.contains("no_signal") -> "no_signal"
            else -> "normal"
        }
    }

    fun durationSeconds(
        startTimeMillis: Long,
        endTimeMillis: Long
    ): Double {
        // Example: 1500 ms gives 1.5, while 300 ms or a reversed pair gives the 1.0 floor.
        return ((endTimeMillis - startTimeMillis).coerceAtLeast(0L) / 1000.0).coerceAtLeast(1.0)
    }
}
