package com.brivelin.v3.share.track

/** A kilometre marker placed on the poster's track line (value = kilometre, x/y = poster pixels). */
data class SharePosterMilestone(
    val value: Int,
    val x: Float,
    val y: Float,
)
