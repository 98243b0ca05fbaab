/*
 * Pairs an optional list position with an optional last known Location.
 */
package com.brivelin.sixfootPro.beans

import android.location.Location

data class FootprintsPoint(var position: Int? = null, var lastLocation: Location? = null) {}
