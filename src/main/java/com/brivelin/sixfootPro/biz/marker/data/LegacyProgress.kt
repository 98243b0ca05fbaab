/*
 * Derives a resource's transfer progress from its legacy record. It returns null when the legacy
 * component is disabled or the record lacks that resource kind.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal suspend fun OfflineAreaRuntimeRepository.legacyProgress(
    resource: OfflineAreaResource,
): OfflineAreaTransportProgress? {
    if (!resource.isLegacyComponentEnabled) return null
    val record = resolveResourceRecordFor(resource)
    val enabled = when (resource.resourceKind) {
        // Base map and overlay both depend on the record's map flag.
        OfflineAreaResourceKind.BASE_MAP,
        OfflineAreaResourceKind.MAP_OVERLAY,
        -> record.isMap
        OfflineAreaResourceKind.ROAD_NET -> record.isSixfootNet
        OfflineAreaResourceKind.CONTOUR -> record.includeContourVectorZip
    }
    if (!enabled) return null
    val size = legacyComponents.zipBytes(record, resource.resourceKind)
    // Network counts only when pauseReason is exactly "network_lost". zipReady needs both 100
    // percent and a positive zip size, so a finished record with zero bytes is not ready.
    return OfflineAreaTransportProgress(
        progress = record.percentage,
        paused = record.paused,
        network = record.pauseReason == "network_lost",
        error = record.errorReason,
        zipReady = record.percentage >= 100 && size > 0L,
        zipBytes = size,
    )
}
