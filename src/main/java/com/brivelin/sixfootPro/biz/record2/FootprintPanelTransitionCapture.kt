/*
 * Snapshots the footprint panel's state by checking in priority order: one selected footprint,
 * then a multi-selection, then a hidden layer, then the map camera, and finally the requested
 * mode.
 */
package com.brivelin.sixfootPro.biz.record2

internal fun RecordMainActivityV2.captureFootprintResident(): RecordFootprintResidentSnapshot {
    val selectedId = selectedFootprintId
    if (selectedId != null) {
        mapController.captureSelectedFootprint(selectedId)?.let {
            return RecordFootprintResidentSnapshot.Selected(selectedId, it)
        }
        // A selection whose capture fails still keeps its ids, so it is not mistaken for having no
        // selection.
        return RecordFootprintResidentSnapshot.MissingSelection(selectedId)
    }
    val selectedIds = selectedFootprintIds
    if (selectedIds.isNotEmpty()) {
        mapController.captureSelectedFootprints(selectedIds)?.let {
            return RecordFootprintResidentSnapshot.Selection(selectedIds, it)
        }
        return RecordFootprintResidentSnapshot.MissingSelection(selectedIds.toList())
    }
    if (footprintLayer == FootprintLayerState.Hidden) {
        return RecordFootprintResidentSnapshot.Hidden
    }
    // When the camera capture returns null, only requestedFootprintMode is kept.
    return mapController.captureFootprintCamera()?.let(RecordFootprintResidentSnapshot::LegacyCamera)
        ?: RecordFootprintResidentSnapshot.Layer(requestedFootprintMode)
}
