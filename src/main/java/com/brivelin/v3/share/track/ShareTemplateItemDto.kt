/*
 * Immutable settings for one share template: texts, image references, colors, text visibility and
 * track line style.
 */
package com.brivelin.v3.share.track

data class ShareTemplateItemDto(
    val templateId: Int,
    val title: String,
    val thumbnail: String,
    val logo: String,
    val backgroundImage: String,
    val dataTextColor: String,
    val tipTextColor: String,
    val showText: Boolean,
    val trackLineWidth: Float,
    val trackLineColor: String
)
