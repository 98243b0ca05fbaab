/*
 * Holds one immutable step of the area selection; data-class equality lets the selection policy
 * skip unchanged snapshots.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaSelectionSnapshot(
    val mode: OfflineAreaSelectionMode,
    val polygonPoints: List<OfflineAreaPoint>,
    val zoom: Double,
    val center: OfflineAreaPoint,
    val centerAddress: String,
    val rectangle: OfflineAreaGeometry? = null,
    val polygonGeometry: OfflineAreaGeometry? = null
)
