/*
 * Holds a time, a distance and an optional location; time defaults to creation time and distance
 * to zero.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.location.Location

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class StampData(val time: Long = System.currentTimeMillis(),
                     val distance: Float = 0f,
                     val location: Location?)
