/*
 * Immutable holder of a location, tag, date strings, links and a list of ResponseFootprintDetail
 * entries.
 */
package com.brivelin.v2.entity

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail

/**
 * Plain class, so equality is by identity, unlike the data classes here.
 */
class ResponseFootprintWithTag constructor(
    val cnt: Int,
    val lat: Double,
    val lon: Double,
    val tag: String,
    val date: String,
    val date_str: String,
    val place_name: String,
    val link_data: String,
    val thumbnail_url: String,
    val target_data: List<ResponseFootprintDetail>
)
