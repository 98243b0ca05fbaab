package com.brivelin.sixfootPro.biz.privatetrack

/** Whose track a private track is: recorded by the user, planned, or someone else's. */
enum class PrivateTrackType {
    SELF,
    PLANNED,
    OTHER
}
