/*
 * Holds one removal request: its id, the area package and the target ids.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal data class OfflineAreaRemovalIntent(
    val id: String,
    val area: OfflineAreaPackage,
    val targetIds: Set<String>,
)
