package com.brivelin.v3.detail.track3d

/**
 * Phases of the native 3D replay: the overview before play, the intro flight, following the route,
 * a gap between sections, a seek, the finish flight and the ended state.
 */
enum class NativeTrack3DPhase {
    OVERVIEW,
    INTRO,
    FOLLOW,
    GAP,
    SEEK,
    FINISH,
    ENDED
}
