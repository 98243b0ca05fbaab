package com.brivelin.sixfootPro.gpx.parser

import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.trackprocessor.TrackProcessorSummary
import io.realm.Realm

/**
 * Runs the cache invalidation, but logs any Exception or LinkageError instead of rethrowing it, so
 * a failed cleanup never hides the original postprocess failure.
 */
private fun invalidateCacheSafely(
    trackId: Long,
    targetRealm: Realm,
    invalidateCache: (Long, Realm) -> Unit
) {
    try {
        invalidateCache(trackId, targetRealm)
    } catch (exception: Exception) {
        Trace.d("TrackImport", "Cache invalidation failed trackId=$trackId", exception)
    } catch (error: LinkageError) {
        Trace.d("TrackImport", "Cache invalidation unavailable trackId=$trackId", error)
    }
}

/**
 * Postprocesses an imported track; on failure it logs and invalidates the track's cache instead of
 * throwing. Both steps are parameters, defaulting to LocalTrackPostprocessor.
 */
internal fun postprocessImportedTrack(
    trackId: Long,
    realm: Realm,
    summary: TrackExportSummary? = null,
    process: (Long, Realm) -> Unit = { id, targetRealm -> postprocessTrack(summary, id, targetRealm) },
    invalidateCache: (Long, Realm) -> Unit = LocalTrackPostprocessor::invalidate
) {
    try {
        process(trackId, realm)
    } catch (exception: Exception) {
        Trace.d("TrackImport", "Postprocess failed trackId=$trackId", exception)
        // Invalidation runs only after a failure; a successful process leaves the cache untouched.
        invalidateCacheSafely(trackId, realm, invalidateCache)
    } catch (error: LinkageError) {
        Trace.d("TrackImport", "Postprocess unavailable trackId=$trackId", error)
        invalidateCacheSafely(trackId, realm, invalidateCache)
    }
}

private fun postprocessTrack(summary: TrackExportSummary?, trackId: Long, targetRealm: Realm) {
    LocalTrackPostprocessor.processTrackWithExports(
        trackId,
        targetRealm,
        summary = summary
    )
}

/**
 * 摘要合併器：用算出來的 [TrackProcessorSummary]
 * 補上 summary 中「個別 tag 缺了」的欄位
 */
internal fun mergeCalculatedSummary(
    summary: TrackExportSummary,
    calculated: TrackProcessorSummary
): TrackExportSummary {
    // 只處理 twobulu-file 來源
    if (summary.source != "twobulu-file") return summary

    // Each value comes from computeSummary, which prefers a tagged, finite summary field and
    // otherwise falls back to the calculated one.
    val summaryUnits = summary.computeSummary(calculated)
    val mergedTags = summary.tags.toMutableSet()
    val mergedTagValues = summary.tagValues.toMutableMap()
    // A tag is marked "calculated" only when the summary lacks it and the calculation produced the
    // value; existing tags keep their original value.
    fun addCalculatedTag(tag: String, shouldAdd: Boolean) {
        if (!summary.hasTag(tag) && shouldAdd) {
            mergedTags.add(tag)
            mergedTagValues[tag] = "calculated"
        }
    }

    addCalculatedTag("move_avgc", calculated.hasMovingAverageSpeed)
    addCalculatedTag("speed_max", calculated.hasMaximumSpeed)
    addCalculatedTag("elevation_min", calculated.hasAltitude)
    addCalculatedTag("elevation_max", calculated.hasAltitude)
    // Ascent and descent always resolve to a number, with 0 as the last fallback, so they are
    // tagged unconditionally.
    addCalculatedTag("accum_uphill", true)
    addCalculatedTag("accum_downhill", true)
    // Pace is always computed for this source, so a missing pace tag is added as "derived".
    if (!summary.hasTag("pace")) {
        mergedTags.add("pace")
        mergedTagValues["pace"] = "derived"
    }

    // Every numeric field is replaced. Tagged fields with finite values come back unchanged from
    // computeSummary.
    return summary.copy(
        maxSpeed = summaryUnits.maximumSpeedKilometersPerHour.toFloat(),
        accumUphill = summaryUnits.ascent.toFloat(),
        accumDownhill = summaryUnits.descentMeters.toFloat(),
        elevationMax = summaryUnits.maximumAltitudeMeters.toFloat(),
        elevationMin = summaryUnits.minimumAltitudeMeters.toFloat(),
        moveAverageSpeed = summaryUnits.movingAverageSpeedKilometersPerHour.toFloat(),
        // 配速：秒/公里 換成 分/公里
        pace = (summaryUnits.averagePaceValue / 60.0).toFloat(),
        tags = mergedTags,
        tagValues = mergedTagValues
    )
}

/**
 * Each value is resolved in order: a tagged, finite summary field, then calculated, then a
 * fallback formula or 0.
 */
internal fun TrackExportSummary.computeSummary(
    calculated: TrackProcessorSummary? = null
): TrackProcessorSummary {
    val s = this
    // Rejected values become null and fall through to the next source. Speeds and climbs also
    // reject negatives; altitudes may be negative.
    fun Float?.finite(): Float? = this?.takeIf { !it.isInfinite() && !it.isNaN() }
    fun Float?.finiteNonNegative(): Float? =
        this?.takeIf { !it.isInfinite() && !it.isNaN() && it >= 0f }

    // A negative duration is clamped to 0, and the fallback speed formula divides only when it is
    // above 0.
    val durationSeconds = s.durationSeconds.coerceAtLeast(0L).toDouble()
    // Long division truncates, e.g. 1999 m gives 1.
    val distanceKilometers = (s.distanceMeters / 1000L).coerceAtLeast(0L).coerceAtMost(durationSeconds.toLong()).toDouble()
    val movingSeconds = (durationSeconds - distanceKilometers).coerceAtLeast(0.0)
    fun speedKilometersPerHour(value: Float?): Double? {
        return value?.finiteNonNegative()?.toDouble()
    }
    val averageSpeed = s.averageSpeedMs
        .finiteNonNegative()
        ?.toDouble()
        ?: 0.0
    val averageKilometersPerHourFromCalculated = (if (s.hasTag("avgc")) {
        speedKilometersPerHour(s.averageSpeed)
    } else null)
        ?: calculated?.totalAverageSpeedKilometersPerHour
        ?: if (durationSeconds > 0.0) {
            averageSpeed / durationSeconds * 3.6
        } else 0.0
    val averageKilometersPerHour = (if (s.hasTag("move_avgc")) {
        speedKilometersPerHour(s.moveAverageSpeed)
    } else null)
        ?: calculated?.movingAverageSpeedKilometersPerHour
        ?: if (distanceKilometers > 0.0) {
            averageSpeed / distanceKilometers * 3.6
        } else averageKilometersPerHourFromCalculated
    // A derived pace exists only for twobulu-file; other sources get 0 here.
    val derivedAveragePaceSeconds = if (s.source == "twobulu-file") {
        if (averageSpeed > 0.0) durationSeconds / averageSpeed * 1000.0 else 0.0
    } else 0.0
    // A tagged pace is in minutes per km and is converted to seconds, e.g. 6.5 becomes 390. For
    // twobulu-file the derived value always wins over calculated, even when it is 0.
    val averagePaceValue = (if (s.hasTag("pace")) {
        s.pace.finiteNonNegative()?.times(60.0)
    } else null)
        ?: derivedAveragePaceSeconds.takeIf { s.source == "twobulu-file" }
        ?: calculated?.averagePaceValue
        ?: if (averageKilometersPerHourFromCalculated > 0.0) {
            // Seconds per km from km/h, e.g. 12 km/h gives 300.
            3600.0 / averageKilometersPerHourFromCalculated
        } else 0.0
    val maximumKilometersPerHour = (if (s.hasTag("speed_max")) {
        speedKilometersPerHour(s.maxSpeed)
    } else null)
        ?: calculated?.maximumSpeedKilometersPerHour
        ?: 0.0
    val maximumAltitudeMeters = (if (s.hasTag("elevation_max")) {
        s.elevationMax.finite()?.toDouble()
    } else null)
        ?: calculated?.maximumAltitudeMeters
        ?: 0.0
    val minimumAltitudeMeters = (if (s.hasTag("elevation_min")) {
        s.elevationMin.finite()?.toDouble()
    } else null)
        ?: calculated?.minimumAltitudeMeters
        ?: 0.0
    val ascent = (if (s.hasTag("accum_uphill")) {
        s.accumUphill.finiteNonNegative()?.toDouble()
    } else null)
        ?: calculated?.ascent
        ?: 0.0
    val descent = (if (s.hasTag("accum_downhill")) {
        s.accumDownhill.finiteNonNegative()?.toDouble()
    } else null)
        ?: calculated?.descentMeters
        ?: 0.0
    val fastestPaceSeconds = calculated?.fastestPaceSecondsPerKilometer ?: 0.0
    val climbDistanceMeters = calculated?.climbDistanceMeters ?: 0.0
    val descentDistanceMeters = calculated?.descentDistanceMeters ?: 0.0
    val flatDistanceMeters = calculated?.flatDistanceMeters ?: 0.0
    // && binds tighter than ||, so a tag counts only when its value is finite.
    val hasAltitude = s.hasTag("elevation_max") &&
            s.elevationMax.finite() != null ||
        s.hasTag("elevation_min") &&
            s.elevationMin.finite() != null ||
        calculated?.hasAltitude == true
    val hasMaximumSpeed = s.hasTag("speed_max") &&
            s.maxSpeed.finiteNonNegative() != null ||
        calculated?.hasMaximumSpeed == true
    // These flags depend on the tag alone, even when the tagged value was rejected and a fallback
    // was used.
    val hasMovingAverageSpeed = s.hasTag("move_avgc") ||
        calculated?.hasMovingAverageSpeed == true
    val hasTotalAverageSpeed = s.hasTag("avgc") ||
        calculated?.hasTotalAverageSpeed == true
    val hasAveragePace = s.hasTag("pace") &&
            s.pace.finiteNonNegative() != null ||
        s.source == "twobulu-file" ||
        calculated?.hasAveragePace == true
    val hasFastestPace = calculated?.hasFastestPace == true
    return TrackProcessorSummary(
        totalDistanceMeters = averageSpeed,
        durationSeconds = durationSeconds,
        distanceMeters = distanceKilometers,
        movingSeconds = movingSeconds.coerceAtLeast(0.0),
        maximumSpeedKilometersPerHour = maximumKilometersPerHour,
        movingAverageSpeedKilometersPerHour = averageKilometersPerHour,
        totalAverageSpeedKilometersPerHour = averageKilometersPerHourFromCalculated,
        minimumAltitudeMeters = minimumAltitudeMeters,
        maximumAltitudeMeters = maximumAltitudeMeters,
        ascent = ascent,
        descentMeters = descent,
        climbDistanceMeters = climbDistanceMeters,
        descentDistanceMeters = descentDistanceMeters,
        flatDistanceMeters = flatDistanceMeters,
        averagePaceValue = averagePaceValue,
        fastestPaceSecondsPerKilometer = fastestPaceSeconds,
        hasAltitude = hasAltitude,
        hasMaximumSpeed = hasMaximumSpeed,
        hasMovingAverageSpeed = hasMovingAverageSpeed,
        hasTotalAverageSpeed = hasTotalAverageSpeed,
        hasAveragePace = hasAveragePace,
        hasFastestPace = hasFastestPace
    )
}
