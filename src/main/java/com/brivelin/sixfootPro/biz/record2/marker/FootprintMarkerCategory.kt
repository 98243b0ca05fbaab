/*
 * Describes one marker category: its lookup key, display label, icons for the normal and selected
 * states, and its subtypes.
 */
package com.brivelin.sixfootPro.biz.record2.marker

import androidx.annotation.DrawableRes

data class FootprintMarkerCategory(
    val key: String,
    val label: String,
    @DrawableRes val iconRes: Int,
    @DrawableRes val selectedIconRes: Int,
    val subtypes: List<FootprintMarkerSubtype>
)
