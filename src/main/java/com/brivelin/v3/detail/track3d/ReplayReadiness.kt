package com.brivelin.v3.detail.track3d

/**
 * True for the FOLLOW and GAP playback phases.
 */
fun NativeTrack3DPhase.isLivePhase(): Boolean =
    this == NativeTrack3DPhase.FOLLOW || this == NativeTrack3DPhase.GAP
