package com.brivelin.sixfootPro.biz.record2.fragment

/**
 * Camera mode of the record map's location button: free map, follow the fix, or follow with the
 * map turned to the heading.
 */
enum class LocationMode {
    NORMAL,
    FOLLOW,
    ROTATE
}
