package com.brivelin.sixfootPro.biz.marker

/** How the marker list is grouped: not at all, by type or by year. */
enum class MarkerViewMode {
    ALL,
    TYPE,
    YEAR,
}
