/*
 * A keyed list of user markers; path equals key unless given.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

data class MarkerGroup(
    val key: String,
    val markers: List<UserMarker>,
    val path: String = key
)
