package com.brivelin.v3.detail.track3d

/** Why Track3DPayloadBuilder refused to build a replay payload. */
enum class Track3DRejectReason {
    LOW_MEMORY_DEVICE_LIMIT,
    SOURCE_POINT_LIMIT_EXCEEDED,
    INSUFFICIENT_VALID_POINTS,
    INVALID_DISTANCE_AXIS,
    MANDATORY_POINTS_EXCEED_LIMIT,
    PAYLOAD_TOO_LARGE
}
