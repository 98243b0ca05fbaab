/*
 * Holds class names of two legacy activities and picks a detail activity id from a map of extras
 * by trying several keys in a fixed order.
 */
package com.brivelin.v2.biz.yueban

object YueBanLegacyContract {
    const val LEGACY_MY_ACTIVITY = "com.belvivex.yuebanlib.module.mine.YBMyYueBanActivity"
    const val LEGACY_DETAIL_ACTIVITY = "com.belvivex.yuebanlib.module.detail.YBDetailActivity"

    private val detailActivityIdKeys = listOf("activityId", "huodong_id", "cid", "id")

    /**
     * Returns the first trimmed non-empty value in key order; activityId of " " and huodong_id of
     * 42 gives "42", and no usable key gives null.
     */
    fun resolveDetailActivityId(values: Map<String, Any?>): String? {
        detailActivityIdKeys.forEach { key ->
            val value = values[key]?.toString()?.trim()
            if (!value.isNullOrEmpty()) {
                return value
            }
        }
        return null
    }
}
