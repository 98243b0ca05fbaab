package com.brivelin.v3.detail.track3d

/** The values the replay's metric panel can show for the current point. */
enum class Track3DMetricKey {
    DISTANCE,
    ELAPSED_TIME,
    CURRENT_SPEED,
    CURRENT_PACE,
    CURRENT_ALTITUDE,
    CUMULATIVE_ASCENT,
    CUMULATIVE_DESCENT
}
