/*
 * Pairs one route's Geometry path with its distance and duration, both stored as Double.
 */
package com.brivelin.sixfootPro.biz.navigation.api

data class Route(val geometry: Geometry, val distance: Double, val duration: Double)
