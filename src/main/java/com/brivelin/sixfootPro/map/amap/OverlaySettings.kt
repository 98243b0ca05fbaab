/*
 * Holds style and visibility options for route overlays. Only the self-track colour and width are
 * var; the other fields change only through copy.
 */
package com.brivelin.sixfootPro.map.amap

import android.graphics.Color

data class OverlaySettings(
    var selfTrackColor: Int = Color.RED,
    val trackColor: Int = Color.RED,
    var selfTrackWidth: Float = 10f,
    val trackWidth: Float = 5f,
    val trackSelfZIndex: Float = 800f,
    val trackZIndex: Float = 600f,
    val trackIsDottedLine: Boolean = false,
    val showUserMarkers: Boolean = true,
    val showUserMarkerNames: Boolean = true
)
