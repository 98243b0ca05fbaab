package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadChoice
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraft
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaNetworkState

/**
 * Data boundary for offline area download tooling. Kotlin form of OfflineAreaSetupRepository.java (its decompiled twin,
 * whose Continuation parameters are these suspend functions): the size estimate in bytes and the created area's id.
 */
internal interface OfflineAreaSetupRepository {
    fun getNetworkState(): OfflineAreaNetworkState

    suspend fun estimateDownloadSize(geometry: OfflineAreaGeometry, choice: OfflineAreaDownloadChoice, excludedZones: List<Int>): Long

    suspend fun createDownloadTask(geometry: OfflineAreaGeometry, draft: OfflineAreaDownloadDraft, mapChoices: List<OfflineAreaDownloadChoice>, startImmediately: Boolean): String
}
