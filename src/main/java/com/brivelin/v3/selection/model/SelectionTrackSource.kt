package com.brivelin.v3.selection.model

/** Where a selection route's track points came from; NONE while nothing is loaded. */
enum class SelectionTrackSource {
    NONE
}
