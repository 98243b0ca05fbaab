/*
 * One sample of a track, with time, position, altitude, speed, distance and flag, where every
 * value is nullable.
 */
package com.brivelin.sixfoot.beans

data class Point(
    val time: Double?,
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
    val speed: Double?,
    val distance: Double?,
    val flag: Double?
)
