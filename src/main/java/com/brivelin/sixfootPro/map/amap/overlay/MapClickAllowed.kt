/*
 * Allows map clicks only when the map is neither indexing nor loading.
 */
package com.brivelin.sixfootPro.map.amap.overlay

private class MapClickAllowed {
    suspend operator fun invoke(state: ReferenceMapLoadState): Boolean = !state.indexing && !state.loading
}
