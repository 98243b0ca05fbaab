/*
 * Holds one elevation-profile sample: a distance paired with an elevation.
 */
package com.brivelin.sixfootPro.utils

data class ElevationPoint(val distance: Double, val elevation: Double)
