/*
 * Gson-serializable snapshot of a capture budget's counters, with both count lists indexed by slot
 * and copied from the budget's arrays.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

public data class ImportedKmlCaptureMetrics(
    @SerializedName("pointBytes") val pointBytes: Long,
    @SerializedName("trackBytes") val trackBytes: Long,
    @SerializedName("pointCounts") val pointCounts: List<Int>,
    @SerializedName("trackCounts") val trackCounts: List<Int>,
)
