/*
 * Triggers a geometry-changed path reload on every emission of the repository's geometry change
 * flow.
 */
package com.brivelin.sixfootPro.map.amap.overlay

private class LoadPathGeometryObserver(private val overlay: ReferenceOverlay) {
    suspend fun observe() {
        overlay.repository.geometryChanges().collect {
            overlay.loadPath(ReferenceLoadSource.GEOMETRY_CHANGED)
        }
    }
}
