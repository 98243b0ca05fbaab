/*
 * Holds one share-track template's look: the colors, the track line width in dp, and the logo and
 * background given as resource IDs or URLs, plus a thumbnail URL.
 */
package com.brivelin.v3.share.track

data class ShareTrackTemplateStyle(
    val templateId: Int,
    val templateTitle: String = "",
    val backgroundColor: Int,
    val logoResId: Int,
    val dataTextColor: Int,
    val tipTextColor: Int,
    val showText: Boolean = false,
    val trackLineWidthDp: Float,
    val trackLineColor: Int,
    val logoUrl: String = "",
    val backgroundImageUrl: String = "",
    val usesMapBackground: Boolean = false,
    val backgroundMediaResId: Int = 0,
    val thumbnailUrl: String = ""
)
