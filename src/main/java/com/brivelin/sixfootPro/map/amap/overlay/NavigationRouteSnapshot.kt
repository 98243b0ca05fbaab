/*
 * Pairs route points with the version they were taken at.
 */
package com.brivelin.sixfootPro.map.amap.overlay

data class NavigationRouteSnapshot<T>(val points: List<T>, val version: Long) {
    fun isCurrent(expectedVersion: Long): Boolean = version == expectedVersion
}
