package com.brivelin.sixfootPro.biz.marker

/** Why the point map is open: to place a new point, to move the edited one, or to show a marker. */
enum class MarkerPointMapPurpose {
    ADD,
    EDIT,
    VIEW,
}
