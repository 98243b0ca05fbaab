/*
 * Names a track to import by id, with a flag marking it local.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

data class ReferenceTrackImportRequest(
    val trackId: Long,
    val isLocal: Boolean = false
)
