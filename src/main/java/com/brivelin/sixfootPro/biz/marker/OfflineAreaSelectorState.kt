/*
 * Holds the offline area selector's immutable screen state: the area selection, available map
 * sources and chosen id, picker visibility, loading and error, a pending camera command and
 * location status.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionState

internal data class OfflineAreaSelectorState(
    val selection: OfflineAreaSelectionState,
    val sources: List<MarkerMapSourceOption> = emptyList(),
    val sourceId: String = "",
    val sourcePicker: Boolean = false,
    val loading: Boolean = true,
    val error: String? = null,
    val camera: OfflineAreaCameraCommand? = null,
    val locationStatus: String = "idle",
    val locationPermissionRequest: Long? = null
)
