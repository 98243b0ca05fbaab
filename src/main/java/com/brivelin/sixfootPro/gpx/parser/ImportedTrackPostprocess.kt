/*
 * Runs postprocessing on an imported track and resolves its summary metrics.
 * postprocessImportedTrack calls the process step, which by default passes the optional summary to
 * LocalTrackPostprocessor as a fallback. If that step throws an Exception or LinkageError, it logs
 * the failure and resets the track's cache, and a failing reset is also only logged.
 * computeSummary resolves each metric in order: a tagged, finite imported value first, then the
 * calculated summary, then a value derived from distance and time. mergeCalculatedSummary writes
 * those resolved values back and tags the filled fields, and stripCalculated removes those tags
 * before resolving again.
 */
package com.brivelin.sixfootPro.gpx.parser

import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.trackprocessor.TrackProcessorSummary
import io.realm.Realm

/**
 * Both catch branches only log, so neither a failing reset nor a missing class behind it reaches
 * the caller.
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
 * Neither failure type propagates to the caller, and the cache reset runs only after a failure,
 * never after a successful process step.
 */
internal fun postprocessImportedTrack(
    trackId: Long,
    realm: Realm,
    summary: TrackExportSummary? = null,
    process: (Long, Realm) -> Unit = { id, targetRealm -> postprocessTrack(summary, id, targetRealm) },
    invalidateCache: (Long, Realm) -> Unit = LocalTrackPostprocessor::resetPostprocess
) {
    try {
        process(trackId, realm)
    } catch (exception: Exception) {
        Trace.d("TrackImport", "Postprocess failed trackId=$trackId", exception)
        invalidateCacheSafely(trackId, realm, invalidateCache)
    } catch (error: LinkageError) {
        Trace.d("TrackImport", "Postprocess unavailable trackId=$trackId", error)
        invalidateCacheSafely(trackId, realm, invalidateCache)
    }
}

/**
 * The summary may be null, in which case the postprocessor gets no fallback.
 */
private fun postprocessTrack(summary: TrackExportSummary?, trackId: Long, targetRealm: Realm) {
    LocalTrackPostprocessor.processTrackWithExports(
        trackId,
        targetRealm,
        fallbackExportSummary = summary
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
    if (summary.summarySource != "twobulu-file") return summary

    // Resolves every metric, so tagged imported values win over calculated ones and missing ones
    // get a calculated or derived value.
    val summaryUnits = summary.computeSummary(calculated)
    // Copies are taken so the input summary's sets stay unchanged while new tags are added.
    val mergedTags = summary.presentFields.toMutableSet()
    val mergedTagValues = summary.fieldSources.toMutableMap()
    // A tag is added only when the imported summary lacked it and the calculation reports having
    // that value; existing source entries are never overwritten.
    fun addCalculatedTag(tag: String, shouldAdd: Boolean) {
        if (tag !in summary.presentFields && shouldAdd) {
            mergedTags.add(tag)
            mergedTagValues[tag] = "calculated"
        }
    }

    addCalculatedTag("move_avgc", calculated.hasMovingAverageSpeed)
    addCalculatedTag("speed_max", calculated.hasMaximumSpeed)
    addCalculatedTag("elevation_min", calculated.hasAltitude)
    addCalculatedTag("elevation_max", calculated.hasAltitude)
    // Ascent and descent are tagged unconditionally because computeSummary always yields a number
    // for them, 0.0 at worst.
    addCalculatedTag("accum_uphill", true)
    addCalculatedTag("accum_downhill", true)
    // Pace is marked "derived" rather than "calculated" because for this source computeSummary
    // takes it from duration over distance.
    if ("pace" !in summary.presentFields) {
        mergedTags.add("pace")
        mergedTagValues["pace"] = "derived"
    }

    // Every numeric field is overwritten, but a tagged finite value resolves to itself; a tagged
    // non-finite one is replaced. Pace example: 360 s/km becomes 6.0 min/km.
    return summary.copy(
        maxSpeedKmh = summaryUnits.maximumSpeedKilometersPerHour.toFloat(),
        accumUphill = summaryUnits.ascentMeters.toFloat(),
        accumDownhill = summaryUnits.descentMeters.toFloat(),
        elevationMax = summaryUnits.maximumAltitudeMeters.toFloat(),
        elevationMin = summaryUnits.minimumAltitudeMeters.toFloat(),
        moveAverageSpeedKmh = summaryUnits.movingAverageSpeedKilometersPerHour.toFloat(),
        // 配速：秒/公里 換成 分/公里
        paceMinutesPerKilometer = (summaryUnits.averagePaceSecondsPerKilometer / 60.0).toFloat(),
        presentFields = mergedTags,
        fieldSources = mergedTagValues
    )
}

internal fun TrackExportSummary.computeSummary(
    calculated: TrackProcessorSummary? = null
): TrackProcessorSummary {
    val s = this
    // finite drops NaN and infinities; finiteNonNegative also drops negatives.
    fun Float?.finite(): Float? = this?.takeIf { !it.isInfinite() && !it.isNaN() }
    fun Float?.finiteNonNegative(): Float? =
        this?.takeIf { !it.isInfinite() && !it.isNaN() && it >= 0f }

    // Negative durations and distances clamp to 0.
    val durationSeconds = s.duration.coerceAtLeast(0L).toDouble()
    val distanceKilometers = (s.distance / 1000.0).coerceAtLeast(0.0)
    // Moving time is capped at total time, so the stopped time built below never goes negative.
    val movingSeconds = s.moveDuration.coerceAtLeast(0L).toDouble().coerceAtMost(durationSeconds)
    fun speedKilometersPerHour(value: Float?): Double? {
        return value?.finiteNonNegative()?.toDouble()
    }
    // Average speed over the whole time in m/s.
    val averageSpeed = (if (durationSeconds > 0.0) (s.distance / durationSeconds).toFloat() else null)
        .finiteNonNegative()
        ?.toDouble()
        ?: 0.0
    // Total average speed comes from the "avgc" tag, then the calculation, then distance over
    // duration; 5000 m over 1800 s gives 2.78 m/s, which is 10 km/h.
    val averageKilometersPerHourFromCalculated = (if ("avgc" in s.presentFields) {
        speedKilometersPerHour(s.avgSpeedKmh)
    } else null)
        ?: calculated?.totalAverageSpeedKilometersPerHour
        ?: averageSpeed * 3.6
    // Moving average uses the tag, then the calculation, then distance over moving time (5 km over
    // 1500 s gives 12 km/h), and with zero moving time falls back to the total average.
    val averageKilometersPerHour = (if ("move_avgc" in s.presentFields) {
        speedKilometersPerHour(s.moveAverageSpeedKmh)
    } else null)
        ?: calculated?.movingAverageSpeedKilometersPerHour
        ?: if (movingSeconds > 0.0) {
            distanceKilometers / movingSeconds * 3600.0
        } else averageKilometersPerHourFromCalculated
    // Only "twobulu-file" summaries derive pace: 1800 s over 5 km gives 360 s/km, and zero
    // distance gives 0.0.
    val derivedAveragePaceSeconds = if (s.summarySource == "twobulu-file") {
        if (distanceKilometers > 0.0) durationSeconds / distanceKilometers else 0.0
    } else 0.0
    // For "twobulu-file" the derived pace is never null, so the calculated pace is skipped. Other
    // sources fall through to the calculated pace or 3600 divided by km/h, where 10 km/h gives 360
    // s/km.
    val averagePaceValue = (if ("pace" in s.presentFields) {
        s.paceMinutesPerKilometer.finiteNonNegative()?.times(60.0)
    } else null)
        ?: derivedAveragePaceSeconds.takeIf { s.summarySource == "twobulu-file" }
        ?: calculated?.averagePaceSecondsPerKilometer
        ?: if (averageKilometersPerHourFromCalculated > 0.0) {
            3600.0 / averageKilometersPerHourFromCalculated
        } else 0.0
    // Maximum speed has no derived fallback and defaults to 0.0.
    val maximumKilometersPerHour = (if ("speed_max" in s.presentFields) {
        speedKilometersPerHour(s.maxSpeedKmh)
    } else null)
        ?: calculated?.maximumSpeedKilometersPerHour
        ?: 0.0
    // Altitudes only need to be finite, so negative values are kept.
    val maximumAltitudeMeters = (if ("elevation_max" in s.presentFields) {
        s.elevationMax.finite()?.toDouble()
    } else null)
        ?: calculated?.maximumAltitudeMeters
        ?: 0.0
    val minimumAltitudeMeters = (if ("elevation_min" in s.presentFields) {
        s.elevationMin.finite()?.toDouble()
    } else null)
        ?: calculated?.minimumAltitudeMeters
        ?: 0.0
    // Ascent and descent reject negative imported values.
    val ascent = (if ("accum_uphill" in s.presentFields) {
        s.accumUphill.finiteNonNegative()?.toDouble()
    } else null)
        ?: calculated?.ascentMeters
        ?: 0.0
    val descent = (if ("accum_downhill" in s.presentFields) {
        s.accumDownhill.finiteNonNegative()?.toDouble()
    } else null)
        ?: calculated?.descentMeters
        ?: 0.0
    // These four metrics come only from the calculation, with 0.0 when none is given.
    val fastestPaceSeconds = calculated?.fastestPaceSecondsPerKilometer ?: 0.0
    val climbDistanceMeters = calculated?.climbDistanceMeters ?: 0.0
    val descentDistanceMeters = calculated?.descentDistanceMeters ?: 0.0
    val flatDistanceMeters = calculated?.flatDistanceMeters ?: 0.0
    // && binds tighter than ||, so each tag counts only when its value is also finite.
    val hasAltitude = "elevation_max" in s.presentFields &&
            s.elevationMax.finite() != null ||
        "elevation_min" in s.presentFields &&
            s.elevationMin.finite() != null ||
        calculated?.hasAltitude == true
    val hasMaximumSpeed = "speed_max" in s.presentFields &&
            s.maxSpeedKmh.finiteNonNegative() != null ||
        calculated?.hasMaximumSpeed == true
    // These speed flags are set by the tag alone, even when its value is not finite.
    val hasMovingAverageSpeed = "move_avgc" in s.presentFields ||
        calculated?.hasMovingAverageSpeed == true
    val hasTotalAverageSpeed = "avgc" in s.presentFields ||
        calculated?.hasTotalAverageSpeed == true
    // The pace flag is always true for "twobulu-file", matching the always-derived pace.
    val hasAveragePace = "pace" in s.presentFields &&
            s.paceMinutesPerKilometer.finiteNonNegative() != null ||
        s.summarySource == "twobulu-file" ||
        calculated?.hasAveragePace == true
    val hasFastestPace = calculated?.hasFastestPace == true
    // The arguments are positional, so their order must match the constructor; stopped time is
    // duration minus moving time.
    return TrackProcessorSummary(
        s.distance.toDouble().coerceAtLeast(0.0),
        durationSeconds,
        movingSeconds.coerceAtLeast(0.0),
        (durationSeconds - movingSeconds).coerceAtLeast(0.0),
        maximumKilometersPerHour,
        averageKilometersPerHour,
        averageKilometersPerHourFromCalculated,
        maximumAltitudeMeters,
        minimumAltitudeMeters,
        ascent,
        descent,
        climbDistanceMeters,
        descentDistanceMeters,
        flatDistanceMeters,
        averagePaceValue,
        fastestPaceSeconds,
        hasAltitude,
        hasMaximumSpeed,
        hasMovingAverageSpeed,
        hasTotalAverageSpeed,
        hasAveragePace,
        hasFastestPace
    )
}

/**
 * The imported summary alone, without the values a calculation filled in: fields tagged
 * "calculated" are dropped before the summary is resolved.
 */
internal fun TrackExportSummary.stripCalculated(): TrackProcessorSummary {
    // Only fields tagged "calculated" are removed, so a "derived" pace tag stays.
    val calculated = fieldSources.filterValues { it == "calculated" }.keys
    // No calculated summary is passed, so removed metrics resolve to their derived or 0.0
    // fallbacks.
    return copy(
        presentFields = presentFields - calculated,
        fieldSources = fieldSources - calculated,
    ).computeSummary()
}
