/*
 * Holds a map source's id, supported zoom range, and offset and download flags.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaMapSource(
    /**
     * 图源 ID。
     */
    val id: String,
    /**
     * 支持的最小缩放等级。
     */
    val minimumZoom: Int,
    /**
     * 支持的最大缩放等级。
     */
    val maximumZoom: Int,
    val hasOffset: Boolean,
    val downloadAllowed: Boolean
)
