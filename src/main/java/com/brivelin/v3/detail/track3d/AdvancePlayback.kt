/*
 * Steps export playback by deltaMs, updating footprints, moving the scene clock at the request's
 * speed multiplier, then refreshing coverage.
 */
package com.brivelin.v3.detail.track3d

internal suspend fun advancePlayback(
    playback: NativeTrack3DPlayback,
    deltaMs: Double,
    request: Track3DExportRequest,
    footprintPlayback: ReplayFootprintPlayback,
    scene: WorldWindTrack3DScene,
) {
    // Progress is computed before applyClock moves the clock.
    footprintPlayback.update(playback, deltaMs, scene.computeProgress(playback))
    scene.applyClock(
        playback = playback,
        deltaMs = deltaMs,
        speed = request.payload.metadata.speedMultiplier,
    )
    if (playback.phase.isLivePhase()) {
        scene.refreshCoverage(playback.progress)
    }
}
