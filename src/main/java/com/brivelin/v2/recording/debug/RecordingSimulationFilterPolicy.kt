/*
 * Decides whether the relaxed simulation filter applies and widens its accuracy limit. It also
 * checks that a raw sample is physically plausible and newer than the last accepted one.
 */
package com.brivelin.v2.recording.debug

object RecordingSimulationFilterPolicy {
    const val PREF_PROFILE = "recording_simulation_filter_profile"
    const val NORMAL = "NORMAL"
    const val RELAXED_SIMULATION = "RELAXED_SIMULATION"
    const val RELAXED_ITEMS =
        "accuracy_limit=max(normal,500m),min_interval=0,min_distance=0,min_speed=off,stationary=off;max_speed_and_statistics=normal"

    /**
     * Relaxed mode needs a reliable build, exactly the RELAXED_SIMULATION profile and at least one
     * relaxed flag; a null or any other profile means normal.
     */
    @JvmStatic
    fun relaxed(reliableBuild: Boolean, profile: String?, itemsRelaxed: Boolean, statisticsRelaxed: Boolean): Boolean =
        reliableBuild && profile == RELAXED_SIMULATION && (itemsRelaxed || statisticsRelaxed)

    /**
     * A normal limit of 50 becomes 500, while 800 stays 800.
     */
    @JvmStatic
    fun maxAccuracy(normalMax: Double, relaxed: Boolean): Double = if (relaxed) maxOf(normalMax, 500.0) else normalMax

    /**
     * Altitude may be null. Times must be positive and strictly increasing, so a duplicate
     * timestamp is rejected.
     */
    @JvmStatic
    fun validSample(
        latitude: Double,
        longitude: Double,
        accuracy: Double,
        speed: Double,
        altitude: Double?,
        timeMs: Long,
        latestTimeMs: Long?
    ): Boolean = latitude.isFinite() && latitude in -90.0..90.0 &&
        longitude.isFinite() && longitude in -180.0..180.0 &&
        accuracy.isFinite() && accuracy >= 0.0 &&
        speed.isFinite() && speed >= 0.0 &&
        altitude?.isFinite() ?: true &&
        timeMs > 0L && (latestTimeMs == null || timeMs > latestTimeMs)
}
