package com.brivelin.v3.detail.fragment

/** Outcome of the screen-capture consent dialog for the track video recording. */
enum class ProjectionConsentDecision {
    START,
    BUSY,
    CANCELED
}
