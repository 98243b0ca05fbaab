/*
 * Pairs route playback with footprint groups taken in list order. When the travelled distance
 * reaches the next group, that group becomes active, and the route stops advancing until the group
 * has been shown for 2.5 seconds of playing or finished time.
 */
package com.brivelin.v3.detail.track3d

class ReplayFootprintPlayback(private val groups: List<ReplayFootprintGroup>) {
    private var groupIndex = 0
    var activeGroup: ReplayFootprintGroup? = null
        private set
    private var visibleSeconds = 0.0

    fun seekToDistance(distance: Double = -1.0) {
        activeGroup = null
        visibleSeconds = 0.0
        // Points at the first group strictly beyond distance: with groups at 0, 50 and 120 m,
        // seeking to 50 resumes at 120, and the default -1 includes a group at 0.
        groupIndex = groups.indexOfFirst { it.distanceM > distance }.let { if (it < 0) groups.size else it }
    }

    fun update(
        playback: NativeTrack3DPlayback,
        elapsedSeconds: Double,
        timelineStartSeconds: Double = Double.POSITIVE_INFINITY,
        preferActive: Boolean = true
    ) {
        if (activeGroup != null && preferActive) {
            if (playback.playing || playback.phase == NativeTrack3DPhase.FINISH) {
                visibleSeconds += elapsedSeconds
            }
            // The 1e-9 slack lets summed frame times, such as 25 steps of 0.1, close the group
            // even when rounding leaves the total just under 2.5.
            if (visibleSeconds + 1e-9 >= 2.5) {
                activeGroup = null
                visibleSeconds = 0.0
            }
            return
        }
        activeGroup = null
        playback.advance(elapsedSeconds, timelineStartSeconds)
        if (playback.phase != NativeTrack3DPhase.FOLLOW && playback.phase != NativeTrack3DPhase.FINISH) {
            return
        }
        val distance = playback.route.sampleAtFraction(playback.progress).point.distanceM
        if (!preferActive) {
            seekToDistance(distance)
            return
        }
        if (groupIndex < groups.size && groups[groupIndex].distanceM <= distance &&
            (playback.playing || playback.phase == NativeTrack3DPhase.FINISH)
        ) {
            activeGroup = groups[groupIndex]
            groupIndex++
            visibleSeconds = 0.0
        }
    }
}
