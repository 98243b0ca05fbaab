/*
 * Trip totals mapped by Gson from count_total, count_import and count_plan, each zero when absent.
 */
package com.brivelin.v2.entity

import com.google.gson.annotations.SerializedName

data class MineTripCountData(
    @SerializedName("count_total")
    val countTotal: Int = 0,
    @SerializedName("count_import")
    val countImport: Int = 0,
    @SerializedName("count_plan")
    val countPlan: Int = 0
)
