/*
 * Turns the playback clock into a smoothed camera heading. Each update samples the route at the
 * clock's progress, uses its slopeAt value as the target, and steers a NativeTrack3DHeading toward
 * it. Between calls it keeps the last phase, section and seek progress, which decide whether the
 * heading snaps instead of easing. computeZoomDistance only reads state: it compares the slope at
 * the current point with the slope 80 m further on.
 */
package com.brivelin.v3.detail.track3d

internal class NativeTrack3DCameraMotion(route: NativeTrack3DRoute) {
    private val route = route
    private var lastPhase: NativeTrack3DPhase? = null
    private val heading = NativeTrack3DHeading(route.slopeAt(route.sampleAtFraction(0.0)))
    private var lastSampleIndex = 0
    private var lastSeekProgress = Double.NaN
    var speed = 0.0
        private set
    var headingDelta = 0.0
        private set

    val currentHeading: Double get() = heading.currentHeading

    fun computeZoomDistance(clock: NativeTrack3DPlayback): Double {
        val preview = route.sampleAtFraction(clock.progress)
        val previewHeading = route.slopeAt(preview)

        // This local shadows the property. It is the slope change over the next 80 m and is passed
        // as curvature, so a value of 4 caps the zoom distance at 480 / 4 = 120.
        val headingDelta = route.slopeAt(
            route.sampleAtDistance(preview.point.distanceM + 80.0, preview.section)
        ) - previewHeading

        val gradientDelta = heading.headingDistance(previewHeading)
        val tier = clock.rate
        return NativeTrack3DCameraMath.computeZoomDistance(headingDelta, gradientDelta, tier)
    }

    /** Advance the camera heading for the current playback state and return it. */
    fun update(
        clock: NativeTrack3DPlayback,
        dt: Double,
        forceRecenter: Boolean = false
    ): Double {
        // The initial NaN in lastSeekProgress never equals a progress value, so the first SEEK
        // frame always counts as a changed seek.
        val sample = route.sampleAtFraction(clock.progress)
        val recentered = forceRecenter || NativeTrack3DCameraMath.shouldRecenter(
            lastPhase = lastPhase,
            current = clock.phase,
            sectionChanged = lastSampleIndex != sample.section,
            seekChanged = clock.phase == NativeTrack3DPhase.SEEK && lastSeekProgress != clock.progress
        )

        // State is recorded before the finish early-return, so resuming later compares against the
        // latest phase and section.
        lastPhase = clock.phase
        lastSampleIndex = sample.section
        if (clock.phase == NativeTrack3DPhase.SEEK) {
            lastSeekProgress = clock.progress
        }

        // In FINISH and ENDED the heading freezes and headingDelta keeps its last value.
        if (clock.phase == NativeTrack3DPhase.FINISH || clock.phase == NativeTrack3DPhase.ENDED) {
            speed = 0.0
            return currentHeading
        }

        val previousHeading = currentHeading
        val targetHeading = route.slopeAt(sample)
        val newHeading = heading.update(targetHeading, dt, recentered)

        // Speed is zero on a snap or a non-positive dt, so a jump does not read as a turn rate.
        speed = if (!recentered && dt > 0.0) {
            (newHeading - previousHeading) / dt
        } else {
            0.0
        }
        // This is how far the heading still lags its target after this step.
        headingDelta = heading.headingDistance(targetHeading)

        return newHeading
    }
}
