/*
 * Bundles the segment table's rows with a header flag that defaults to shown.
 */
package com.brivelin.v3.detail.model

data class SegmentTableData(
    @get:kotlin.jvm.JvmName(name = "segmentList") val segments: List<SegmentRowData>,
    @get:kotlin.jvm.JvmName(name = "isShowHeaderValue") val showHeader: Boolean = true,
)
