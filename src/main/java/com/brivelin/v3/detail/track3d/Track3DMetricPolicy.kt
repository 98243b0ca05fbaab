/*
 * Chooses the metrics shown for an activity. sportCategory folds raw sport type strings into a
 * fixed set of categories, and layoutFor maps each category to an ordered list of key, label and
 * unit. Unknown or null types fall to the "other" layout of distance, time and altitude. An empty
 * unit marks the time value, which is shown without one.
 */
package com.brivelin.v3.detail.track3d

object Track3DMetricPolicy {
    /**
     * Each returned list has exactly three items in a fixed order, so a caller can rely on three
     * slots.
     */
    fun layoutFor(sportType: String?): List<Track3DMetricLayoutItem> {
        val category = sportCategory(sportType)
        // Categories without their own branch, including "sightseeing" and "other", use the else
        // layout.
        return when (category) {
            "biking" -> listOf(
                item(Track3DMetricKey.CURRENT_SPEED, "速度", "km/h"),
                item(Track3DMetricKey.DISTANCE, "距离", "公里"),
                item(Track3DMetricKey.CUMULATIVE_ASCENT, "累爬", "m")
            )
            "motorcycling" -> listOf(
                item(Track3DMetricKey.CURRENT_SPEED, "速度", "km/h"),
                item(Track3DMetricKey.DISTANCE, "距离", "公里"),
                item(Track3DMetricKey.ELAPSED_TIME, "时间", "")
            )
            "driving" -> listOf(
                item(Track3DMetricKey.CURRENT_SPEED, "速度", "km/h"),
                item(Track3DMetricKey.DISTANCE, "距离", "公里"),
                item(Track3DMetricKey.ELAPSED_TIME, "时间", "")
            )
            "hiking" -> listOf(
                item(Track3DMetricKey.DISTANCE, "距离", "公里"),
                item(Track3DMetricKey.CUMULATIVE_ASCENT, "累爬", "m"),
                item(Track3DMetricKey.ELAPSED_TIME, "时间", "")
            )
            "running" -> listOf(
                item(Track3DMetricKey.CURRENT_PACE, "配速", "/公里"),
                item(Track3DMetricKey.DISTANCE, "距离", "公里"),
                item(Track3DMetricKey.ELAPSED_TIME, "时间", "")
            )
            "cross_country" -> listOf(
                item(Track3DMetricKey.CURRENT_PACE, "配速", "/公里"),
                item(Track3DMetricKey.CUMULATIVE_ASCENT, "累爬", "m"),
                item(Track3DMetricKey.DISTANCE, "距离", "公里")
            )
            "skiing" -> listOf(
                item(Track3DMetricKey.CURRENT_SPEED, "速度", "km/h"),
                item(Track3DMetricKey.CUMULATIVE_DESCENT, "累计下降", "m"),
                item(Track3DMetricKey.DISTANCE, "距离", "公里")
            )
            "mountaineering" -> listOf(
                item(Track3DMetricKey.CUMULATIVE_ASCENT, "累爬", "m"),
                item(Track3DMetricKey.DISTANCE, "距离", "公里"),
                item(Track3DMetricKey.CURRENT_ALTITUDE, "海拔", "m")
            )
            else -> listOf(
                item(Track3DMetricKey.DISTANCE, "距离", "公里"),
                item(Track3DMetricKey.ELAPSED_TIME, "时间", ""),
                item(Track3DMetricKey.CURRENT_ALTITUDE, "海拔", "m")
            )
        }
    }

    private fun item(keyValue: Track3DMetricKey, labelText: String, unitText: String): Track3DMetricLayoutItem {
        return Track3DMetricLayoutItem(keyValue, labelText, unitText)
    }

    /**
     * Trims, lowercases and drops a leading "sport_type_" prefix before matching, so "
     * SPORT_TYPE_Ride " becomes "ride" and then "biking"; a null type gives "other".
     */
    fun sportCategory(sportType: String?): String {
        val normalized = sportType
            ?.trim()
            ?.lowercase()
            ?.removePrefix("sport_type_")
            ?: return "other"

        // Several aliases share one category, for example "trail_running" becomes "cross_country"
        // and "walking" becomes "hiking"; any string not listed gives "other".
        return when (normalized) {
            "run",
            "running" -> "running"
            "trail_running",
            "cross_country" -> "cross_country"
            "walking",
            "hiking" -> "hiking"
            "bike",
            "ride",
            "cycling",
            "biking" -> "biking"
            "motorcycling" -> "motorcycling"
            "skiing" -> "skiing"
            "mountaineering" -> "mountaineering"
            "travel",
            "sightseeing" -> "sightseeing"
            "driving" -> "driving"
            else -> "other"
        }
    }
}
