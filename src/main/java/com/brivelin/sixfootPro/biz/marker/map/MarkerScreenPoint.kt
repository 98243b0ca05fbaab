/*
 * Attaches integer screen x and y coordinates to a value of any type T.
 */
package com.brivelin.sixfootPro.biz.marker.map

data class MarkerScreenPoint<T>(
    val value: T,
    val x: Int,
    val y: Int
)
