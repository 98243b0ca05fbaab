/*
 * Adapts the repository companion's per-source point conversion into a plain function value that
 * callers can pass around.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal class OfflineAreaRuntimeProjectRef(
    private val receiver: OfflineAreaRuntimeRepository.Companion
) : (OfflineAreaMapSource, OfflineAreaPoint) -> OfflineAreaPoint {
    override fun invoke(source: OfflineAreaMapSource, point: OfflineAreaPoint): OfflineAreaPoint {
        return receiver.convertPointForSource(source, point)
    }

}
