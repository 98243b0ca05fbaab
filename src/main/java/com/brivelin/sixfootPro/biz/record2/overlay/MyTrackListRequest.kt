/*
 * An immutable set of filter, source, sport, sort and keyword values that describes one track list
 * query.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

data class MyTrackListRequest(
    val filter: MyTrackFilter,
    val sourceFilter: MyTrackSourceFilter,
    val sportType: String,
    val sortType: String,
    val searchKeyword: String
)
