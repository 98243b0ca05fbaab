package com.brivelin.v3.detail.track3d

/**
 * Any phase not listed, including one added later, hides the route.
 */
object Track3DRouteVisibilityPolicy {
    /**
     * The route line is shown only in overview, finish, and ended phases.
     */
    fun isVisibleInPhase(phase: NativeTrack3DPhase): Boolean =
        phase == NativeTrack3DPhase.OVERVIEW ||
            phase == NativeTrack3DPhase.FINISH ||
            phase == NativeTrack3DPhase.ENDED
}
