package com.brivelin.v3.detail.track3d

/**
 * Immutable snapshot; a fresh state starts paused at zero progress with only the controls showing.
 */
data class WorldWindPlaybackState(
    val progress: Double = 0.0,
    val rate: Int = 1,
    val playing: Boolean = false,
    val showStats: Boolean = false,
    val showContours: Boolean = false,
    val showPlaceNames: Boolean = false,
    val showCheckpoints: Boolean = false,
    val showKilometers: Boolean = false,
    val sheetVisible: Boolean = false,
    val controlsVisible: Boolean = true,
    val exporting: Boolean = false,
    val exportProgress: Int = 0,
    val exportStage: String = "正在准备地图",
    /** The user is dragging the progress bar; frames neither advance nor publish. */
    val seeking: Boolean = false,
    /** Playback has not yet run steadily (paused, just started or seeking). */
    val preparing: Boolean = false,
)
