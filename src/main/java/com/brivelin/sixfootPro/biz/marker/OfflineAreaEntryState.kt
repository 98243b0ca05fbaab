/*
 * Immutable state holding map sources, a location, an area geometry and a name. By default loading
 * is true, every other field is null and the name is empty.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeSources

internal data class OfflineAreaEntryState(
    val sources: OfflineAreaRuntimeSources? = null,
    val location: OfflineAreaPoint? = null,
    val loading: Boolean = true,
    val error: String? = null,
    val geometry: OfflineAreaGeometry? = null,
    val name: String = "",
)
