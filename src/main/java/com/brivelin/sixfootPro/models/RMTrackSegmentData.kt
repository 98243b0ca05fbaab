package com.brivelin.sixfootPro.models

/**
 * TrackSegment 表 - 轨迹分段数据
 * 用于存储各种分段类型（1公里、5公里、10公里）的数据
 */
data class RMTrackSegmentData(
    var segmentId: Long = 0,
    var trackId: Long = 0,

    var segmentType: Int = 0,          // 分段类型（使用 SEGMENT_TYPE_* 常量）
    var segmentIndex: Int = 0,         // 分段索引
    var startTime: Long = 0,           // 分段开始时间
    var endTime: Long = 0,             // 分段结束时间

    // 详细数据
    var distance: Float = 0f,          // 距离
    var moveDuration: Long = 0,        // 移动时长
    var speedMax: Float = 0f,          // 最大速度
    var speedAvg: Float = 0f,          // 平均速度
    var elevationMax: Float = 0f,      // 最高海拔
    var elevationMin: Float = 0f,      // 最低海拔
    var accumulateUphill: Float = 0f,  // 累积爬升
    var accumulateDownhill: Float = 0f, // 累积下降

    // 配速数据
    var paceAvg: Long = 0,             // 平均配速
    var paceMin: Long = 0,             // 最快配速
    var paceMax: Long = 0,             // 最慢配速

    // 心率数据
    var heartRateAvg: Float = 0f,      // 平均心率
    var heartRateMax: Float = 0f,      // 最高心率
    var heartRateMin: Float = 0f,      // 最低心率

    // 踏频数据
    var cadenceAvg: Float = 0f,        // 平均踏频
    var cadenceMax: Float = 0f,        // 最大踏频
    var cadenceMin: Float = 0f         // 最小踏频
) {
    companion object {
        // 分段类型常量（使用 Int 类型）
        const val SEGMENT_TYPE_1KM = 1      // 1公里分段

        /**
         * Each type value equals its segment length in kilometres, so segmentType 5 means 5 km
         * segments.
         */
        const val SEGMENT_TYPE_5KM = 5      // 5公里分段
        const val SEGMENT_TYPE_10KM = 10    // 10公里分段

        // 分段类型键名
        const val SEGMENT_TYPE_1KM_KEY = "segment_1km"
        /**
         * Each key pairs with the Int type of the same length, such as SEGMENT_TYPE_5KM with
         * segment_5km.
         */
        const val SEGMENT_TYPE_5KM_KEY = "segment_5km"
        const val SEGMENT_TYPE_10KM_KEY = "segment_10km"

        // 常用字段名
        const val FIELD_SEGMENT_ID = "segmentId"
        /**
         * These strings equal the property names above; renaming a property leaves them pointing
         * at a name that no longer exists.
         */
        const val FIELD_TRACK_ID = "trackId"
        const val FIELD_SEGMENT_TYPE = "segmentType"
    }
}
