/*
 * Describes, as nested Gson-annotated data classes, the JSON payload for showing one track: its
 * appearance, playback rates, points, a summary of metrics, a metric layout and capability flags.
 * Each @SerializedName repeats its Kotlin property name, so the JSON keys stay fixed even if a
 * property is renamed. The classes only hold values; the nested types group fields under their
 * JSON objects.
 */
package com.brivelin.v3.detail.track3d

import com.google.gson.annotations.SerializedName

/**
 * schemaVersion, coordinateSystem, locale and capabilities have defaults, so a caller must supply
 * only sessionId, appearance, playback, track, summary and metricLayout.
 */
data class Track3DPayload(
    @SerializedName("schemaVersion")
    val schemaVersion: Int = 1,
    @SerializedName("sessionId")
    val sessionId: String,
    @SerializedName("coordinateSystem")
    val coordinateSystem: String = "WGS84",
    @SerializedName("locale")
    val locale: String = "zh-CN",
    @SerializedName("appearance")
    val appearance: Appearance,
    @SerializedName("playback")
    val playback: Playback,
    @SerializedName("track")
    val track: Track,
    @SerializedName("summary")
    val summary: Summary,
    @SerializedName("metricLayout")
    val metricLayout: List<Track3DMetricLayoutItem>,
    @SerializedName("capabilities")
    val capabilities: Capabilities = Capabilities()
) {
    /**
     * Every field has a default, so Appearance() gives the default colour strings with stats and
     * contours hidden.
     */
    data class Appearance(
        @SerializedName("brand")
        val brand: String = "northtrail",
        @SerializedName("trackColor")
        val trackColor: String = "#FF4F00",
        @SerializedName("trackOutlineColor")
        val trackOutlineColor: String = "#151515",
        @SerializedName("showStats")
        val showStats: Boolean = false,
        @SerializedName("showContours")
        val showContours: Boolean = false
    )

    /**
     * The default initialRate of 1 is in the default allowedRates, but nothing here checks this
     * when either is overridden; baseDurationSeconds has no default and must be given.
     */
    data class Playback(
        @SerializedName("allowedRates")
        val allowedRates: List<Int> = listOf(1, 2, 3, 5, 10),
        @SerializedName("initialRate")
        val initialRate: Int = 1,
        @SerializedName("baseDurationSeconds")
        val baseDurationSeconds: Double
    )

    /**
     * Distance and both durations are required, while each other metric is nullable; Gson's
     * default settings leave null fields out of the JSON it writes.
     */
    data class Summary(
        @SerializedName("distanceM")
        val distanceM: Double,
        @SerializedName("totalDurationSeconds")
        val totalDurationSeconds: Long,
        @SerializedName("moveDurationSeconds")
        val moveDurationSeconds: Long,
        @SerializedName("ascentM")
        val ascentM: Double?,
        @SerializedName("descentM")
        val descentM: Double?,
        @SerializedName("maxAltitudeM")
        val maxAltitudeM: Double?,
        @SerializedName("minAltitudeM")
        val minAltitudeM: Double?,
        @SerializedName("maxSpeedKmh")
        val maxSpeedKmh: Double?,
        @SerializedName("moveAverageSpeedKmh")
        val moveAverageSpeedKmh: Double?,
        @SerializedName("averagePaceSecondsPerKm")
        val averagePaceSecondsPerKm: Int?
    )

    /**
     * The two point counts are separate fields set by the caller, not derived from the size of
     * points.
     */
    data class Track(
        @SerializedName("id")
        val id: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("sportType")
        val sportType: String,
        @SerializedName("sourceType")
        val sourceType: String,
        @SerializedName("sourcePointCount")
        val sourcePointCount: Int,
        @SerializedName("renderPointCount")
        val renderPointCount: Int,
        @SerializedName("points")
        val points: List<Track3DPoint>
    )

    /**
     * Every flag has a default, so Capabilities() gives sharing and video export off with native
     * fallback on.
     */
    data class Capabilities(
        @SerializedName("allowShare")
        val allowShare: Boolean = false,
        @SerializedName("allowVideoExport")
        val allowVideoExport: Boolean = false,
        @SerializedName("allowNativeFallback")
        val allowNativeFallback: Boolean = true
    )
}
