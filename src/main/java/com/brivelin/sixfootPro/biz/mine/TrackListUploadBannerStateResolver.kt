/*
 * Picks one upload banner for the track list from the sync candidates, their per-track states, the
 * sync mode and an optional batch progress. The checks run in a fixed priority: batch progress
 * first, then queued or running pending tracks, then failed ones, then a conflict-only banner, and
 * last a generic pending banner whose subtitle depends on the mode. The first check that matches
 * returns.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncCandidate
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncMode
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemState
import com.brivelin.sixfootPro.biz.tracksync.TrackTransferProgressPolicy

object TrackListUploadBannerStateResolver {
    fun resolve(
        candidates: List<TrackSyncCandidate>,
        trackStates: Map<Long, TrackSyncItemState>,
        trackMode: TrackSyncMode,
        progress: TrackListBatchUploadProgress? = null,
    ): TrackListUploadBannerState {
        // Conflict ids and pending ids never overlap, because pending excludes manualSyncRequired.
        // LinkedHashSet drops duplicate candidate ids and keeps their order.
        val conflictIds = candidates.filter { it.manualSyncRequired }.mapTo(LinkedHashSet()) { it.localTrackId }
        val pendingIds = candidates.filter { it.trackPending && !it.manualSyncRequired }
            .mapTo(LinkedHashSet()) { it.localTrackId }
        val scopeIds = LinkedHashSet<Long>().apply {
            addAll(pendingIds)
            addAll(conflictIds)
        }
        // Batch progress wins even when no candidate is pending. totalCount is raised to at least
        // 1 so the division is never by zero, and completedCount is kept within 0..totalCount. For
        // example, 3 of 8 gives 300 / 8 = 37 before clamping.
        if (progress != null) {
            val totalCount = progress.totalCount.coerceAtLeast(1)
            val completedCount = progress.completedCount.coerceIn(0, totalCount)
            val percent = (
                TrackTransferProgressPolicy.clampPercent(completedCount * 100 / totalCount)
            )
            return TrackListUploadBannerState(
                visible = true,
                title = "正在上传 $totalCount 条轨迹",
                subtitle = "轨迹上传中 · $percent%",
                actionLabel = "上传中",
                showProgress = false,
                style = TrackListUploadBannerStyle.SYNCING,
            )
        }
        if (scopeIds.isEmpty()) {
            return TrackListUploadBannerState(visible = false)
        }

        // Only pending tracks are examined here, and tracks without a state entry are skipped.
        // Conflict tracks never produce an uploading or failed banner.
        val pendingStates = pendingIds.mapNotNull { trackStates[it] }
        val activeStates = pendingStates.filter {
            it.status == TrackSyncItemStatus.QUEUED || it.status == TrackSyncItemStatus.RUNNING
        }
        if (activeStates.isNotEmpty()) {
            // The highest reported percent among active tracks is shown. When none reports one, or
            // it clamps to 0, the subtitle leaves out the percent.
            val maxPercent = activeStates.mapNotNull { it.percent }.maxOrNull()
            val percent = maxPercent?.let { TrackTransferProgressPolicy.clampPercent(it) } ?: 0
            return TrackListUploadBannerState(
                visible = true,
                title = "正在上传 ${pendingIds.size} 条轨迹",
                subtitle = if (percent > 0) "轨迹上传中 · $percent%" else "轨迹上传中",
                actionLabel = "上传中",
                showProgress = false,
                style = TrackListUploadBannerStyle.SYNCING,
            )
        }

        val failedStates = pendingStates.filter { it.status == TrackSyncItemStatus.FAILED }
        if (failedStates.isNotEmpty()) {
            return TrackListUploadBannerState(
                visible = true,
                title = "${failedStates.size} 条轨迹上传失败",
                subtitle = failedStates.firstNotNullOfOrNull { it.messageText?.takeIf(String::isNotBlank) }
                    ?: "请重试",
                actionLabel = "重试",
                style = TrackListUploadBannerStyle.FAILED,
                actionType = TrackListUploadBannerAction.RETRY,
            )
        }

        // The conflict banner appears only when every track in scope is a conflict. A mix of
        // pending and conflict tracks falls through to the generic banner, whose count includes
        // both.
        if (pendingIds.isEmpty() && conflictIds.isNotEmpty()) {
            return TrackListUploadBannerState(
                visible = true,
                title = "${conflictIds.size} 条轨迹存在冲突",
                subtitle = "本地与云端存在差异，处理后不可恢复",
                actionLabel = "逐条处理",
                style = TrackListUploadBannerStyle.CONFLICT,
                actionType = TrackListUploadBannerAction.OPEN_CONFLICT_LIST,
            )
        }

        val modeText = when (trackMode) {
            TrackSyncMode.AUTOMATIC -> "自动上传已开启"
            TrackSyncMode.WIFI_ONLY -> "当前为仅 Wi-Fi 同步"
            TrackSyncMode.MANUAL -> "轨迹自动上传未开启，可手动上传"
        }
        return TrackListUploadBannerState(
            visible = true,
            title = "${scopeIds.size} 条轨迹待上传",
            subtitle = modeText,
            actionLabel = "全部上传",
            actionType = TrackListUploadBannerAction.UPLOAD_ALL,
        )
    }
}
