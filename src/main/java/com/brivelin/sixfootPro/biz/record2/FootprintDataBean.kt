/*
 * Holds the values that describe one footprint item, with distances, percentages and time already
 * kept as strings. isLocal and recording default to true.
 */
package com.brivelin.sixfootPro.biz.record2

data class FootprintDataBean(
    val type: Byte,
    val url: String?,
    val description: String,
    val isCollected: Boolean,
    val isFirst: Boolean,
    val isLast: Boolean,
    val distanceToStart: String,
    val distanceToEnd: String,
    val precentToStart: String,
    val precentToEnd: String,
    val altitude: Int,
    val distanceToMe: String,
    val time: String,
    val position: Int,
    val isLocal: Boolean = true,
    val id: Long,
    val webId: Long,
    val recording: Boolean = true
)
