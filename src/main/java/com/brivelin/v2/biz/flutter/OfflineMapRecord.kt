/*
 * Holds one offline map package record as an immutable value: its start and end corner
 * coordinates, zoom list, size, download percentage and paused flag, plus contour bounding box
 * values that stay null unless given. As a data class, a change is made by building a new record
 * with copy, and equality compares every field.
 */
package com.brivelin.v2.biz.flutter

/**
 * 离线包记录
 */
data class OfflineMapRecord(
    val id: Long,
    val name: String,
    val place: String,
    val travelKey: String = "",
    val zooms: String = "",
    val startLat: Double,
    val startLng: Double,
    val endLat: Double,
    val endLng: Double,
    /** 基准点 lat/lng */
    val centerLat: Double = 0.0,
    val centerLng: Double = 0.0,
    val isSixfootNet: Boolean = false,
    val isMap: Boolean = true,
    val totalSize: Int = 0,
    /** 矢量包类型或标识 */
    val mapType: String = "",
    /** 等高线矢量包是否已写入本机 */
    val includeContourVectorZip: Boolean = false,
    /** 足迹包是否已写入本机 */
    val includeFootprintsBundle: Boolean = false,
    /** 等高线 bbox 角点是否从 GCJ 反算为 WGS */
    val contourBboxGcjToWgs: Boolean = false,
    /** 等高线 bbox 实际使用值 */
    val contourMinLon: Double? = null,
    val contourMinLat: Double? = null,
    val contourMaxLon: Double? = null,
    val contourMaxLat: Double? = null,
    val errorReason: String = "",
    /** [PAUSE_REASON_NONE] / [PAUSE_REASON_NETWORK_LOST] / [PAUSE_REASON_MANUAL] */
    val pauseReason: String = PAUSE_REASON_NONE,
    val updatedAt: Long = 0,
    val percentage: Int,
    val paused: Boolean
) {
    /**
     * pauseReason takes one of these constant strings, which are compared to it by string
     * equality.
     */
    companion object {
        /**
         * This is the default for pauseReason, so a record built without a reason holds this
         * value.
         */
        const val PAUSE_REASON_NONE = ""
        /** 因无网而暂停 */
        const val PAUSE_REASON_NETWORK_LOST = "network_lost"
        /** 用户手动暂停 */
        const val PAUSE_REASON_MANUAL = "manual"
    }
}
