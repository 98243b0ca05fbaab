package com.brivelin.sixfootPro.biz.ref

/** Immutable search request. */
data class ReferenceQuery(
    val keyword: String = "",
    val sportType: String = "all",
    val sort: String = "tracking_added_time",
    val profile: ReferenceSearchProfile = ReferenceSearchProfile.MANAGEMENT,
)
