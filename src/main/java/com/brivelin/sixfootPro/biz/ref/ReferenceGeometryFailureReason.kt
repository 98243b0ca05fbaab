package com.brivelin.sixfootPro.biz.ref

/** Why a reference track's map geometry could not be prepared. */
enum class ReferenceGeometryFailureReason {
    /** The stored points changed while they were read. */
    STALE_SNAPSHOT,
    /** Fewer than two usable points. */
    INSUFFICIENT_POINTS,
    /** A point outside latitude/longitude range (or not a number). */
    INVALID_COORDINATE,
}
