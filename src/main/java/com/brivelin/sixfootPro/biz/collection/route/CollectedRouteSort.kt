package com.brivelin.sixfootPro.biz.collection.route

/** The orders the collected-routes list can be sorted in (missing class, written from its callers). */
enum class CollectedRouteSort {
    FAVORITE_TIME,
    RECORD_TIME,
    DISTANCE,
    DURATION,
    NAME
}
