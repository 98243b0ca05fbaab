/*
 * Records one located sample; speed, accuracy and distance are optional and default to null.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

data class TrackPoint(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val timestamp: Long,
    val speed: Double? = null,
    val horizontalAccuracy: Float? = null,
    val distance: Double? = null
)
