/*
 * Runs a batch reference-track import, publishing progress and a loading message through flows,
 * then toasts and delivers the result on the main thread; both flows reset even on failure.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 导入参考轨迹。
 */
internal suspend fun TrackListViewModel.importReferenceTracks(
    tracks: List<TrackListBean>,
    onResult: (ReferenceBatchResult) -> Unit,
) {
    // A local and a cloud track may share a tripId, so duplicates are judged by the pair.
    val normalizedTracks = tracks.distinctBy { it.isLocal to it.tripId }
    progressFlow.value = ReferenceBatchProgress.ofTotal(normalizedTracks.size)
    referenceMessageFlow.tryEmit(true to "正在加载轨迹点数据...")
    try {
        // isImporting stays true until finishedTotal reaches total, so 3 of 5 still counts as
        // importing.
        val result = ReferenceTrackBatchImporter().importBatch(
            tracks = normalizedTracks.map { ReferenceTrackImportRequest(trackId = it.tripId, isLocal = it.isLocal) },
            onProgress = { finishedTotal, total, successCount ->
                progressFlow.value = ReferenceBatchProgress(
                    isImporting = finishedTotal < total,
                    finishedTotal = finishedTotal,
                    total = total,
                    successCount = successCount,
                )
            },
        )
        withContext(Dispatchers.Main) {
            ToastGlobal.showToast(result.summaryMessage)
            onResult(result)
        }
    } finally {
        referenceMessageFlow.tryEmit(false to "")
        progressFlow.value = ReferenceBatchProgress()
    }
}
