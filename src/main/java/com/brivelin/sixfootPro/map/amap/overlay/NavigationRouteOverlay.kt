package com.brivelin.sixfootPro.map.amap.overlay

/**
 * Fewer than two points make no route. toList keeps the snapshot independent of later changes to
 * points.
 */
fun <T> snapshotNavigationRoute(points: List<T>, version: Long): NavigationRouteSnapshot<T>? =
    if (points.size < 2) null else NavigationRouteSnapshot(points.toList(), version)
