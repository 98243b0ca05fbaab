/*
 * A plain latitude and longitude pair used by the policy and the activity.
 */
package com.brivelin.v2.biz.flutter

data class SelectLocationTarget(
    val latitude: Double,
    val longitude: Double
)
