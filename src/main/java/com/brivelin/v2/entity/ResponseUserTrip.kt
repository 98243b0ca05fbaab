/*
 * Holds one trip record's fields, most of them read-only, plus two mutable display flags,
 * isShowDateTime and isShowSplitLine. Two accessors give its times in different ways: occurtime is
 * handed to DateTimeUtils.getUTC, while create_time is scaled by 1000.
 */
package com.brivelin.v2.entity

import com.brivelin.sixfoot.lib.utils.DateTimeUtils

/**
 * Both display flags are constructor properties, so they count in equals, hashCode and copy.
 * Changing them changes equality between otherwise identical trips.
 */
data class ResponseUserTrip(
    val cover_image: String,
    val rating: Int,
    val occurtime: Long,
    val pic_footprint_count: Int,
    val info_last_update: Int,
    val creator: String,
    val speed_max: Int,
    val edit_timestamp: Int,
    val accum_uphill: Float,
    val difficulty: String,
    val create_time: Long,
    val accum_downhill: Int,
    val favorites: Int,
    val duration: Long,
    val timezone: String,
    val id: Long,
    val distance: Double,
    val story: String,
    val sketch_url: String,
    val name: String,
    val download_times: Int,
    val comment_times: Int,
    val lngitude: Double,
    val simplyfile_download_path: String,
    val view_times: Int,
    val elevation_min: Double,
    val creator_id: Int,
    val avatar: String,
    val activity: String,
    val latitude: Double,
    val txt_footprint_count: Int,
    val track_last_update: Int,
    val elevation_max: Double,
    var isShowDateTime: Boolean,
    var isShowSplitLine: Boolean,
) {
    /**
     * Unlike getUTCCreateTime, this does no scaling here and leaves all conversion of occurtime to
     * DateTimeUtils.getUTC.
     */
    fun getUTCOccurtime(): Long {
        return DateTimeUtils.getUTC(occurtime)
    }
    // create_time is in seconds; converted to milliseconds
    fun getUTCCreateTime(): Long {
        return create_time * 1000
    }
}
