/*
 * Turns footprint sync item states, a pending count, the sync mode and an optional batch progress
 * into one banner state. It takes the first case that matches, in a fixed order: tracked batch,
 * active queue, paused items, pending prompt, hidden. The three progress cases clamp negative
 * current and total values to 0 and keep the total at least 1, so a percentage never divides by
 * zero. The paused argument defaults to true only in MANUAL mode and decides whether an
 * in-progress banner offers a pause action. The object holds no state, and every call recomputes
 * from its arguments.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncMode
import com.brivelin.sixfootPro.biz.tracksync.TrackTransferProgressPolicy

/**
 * 根据脚印同步状态生成轨迹列表顶部的脚印上传条状态。
 */
object TrackListFootprintUploadBannerStateResolver {

    /** 优先展示真实批量进度，没有时依次退回队列汇总、暂停状态和待上传数量。 */
    fun buildBannerState(
        pendingCount: Int,
        footprintStates: Map<Long, TrackSyncItemState>,
        footprintMode: TrackSyncMode,
        progress: TrackListFootprintBatchUploadProgress? = null,
        paused: Boolean = footprintMode == TrackSyncMode.MANUAL
    ): TrackListFootprintUploadBannerState {
        // With no progress this list is empty, so the batch case is skipped; batch track ids that
        // have no entry in footprintStates are dropped.
        val initialActiveBatchStates = progress?.trackIds
            ?.mapNotNull { trackId -> footprintStates[trackId] }
            ?: emptyList()
        // 等待主轨迹上传成功的项不计入批次总数。
        val activeBatchStates = initialActiveBatchStates
            .filter { state -> state.status != TrackSyncItemStatus.WAITING_FOR_TRACK }
        // 只有真正排队、运行或暂停的条目属于正在进行的上传批次。
        val runningBatchStates = activeBatchStates.filter { state ->
            state.status == TrackSyncItemStatus.QUEUED ||
                state.status == TrackSyncItemStatus.RUNNING ||
                state.status == TrackSyncItemStatus.PAUSED
        }
        // The batch case applies only while at least one of the batch's own items is queued,
        // running or paused.
        if (runningBatchStates.isNotEmpty() && progress != null) {
            // The batch size wins over the summed item totals when it is larger. Example: count 3
            // and item totals 2 and 4 give total 6.
            val total = maxOf(
                progress.count,
                activeBatchStates.sumOf { state -> state.total.coerceAtLeast(0) },
                1
            )
            // Completed counts include finished items as well as running ones, and the result is
            // capped at total so the percentage cannot exceed 100.
            val completed = activeBatchStates.sumOf { state ->
                when (state.status) {
                    // A succeeded item counts as fully done even if its current lags its total.
                    // Example: total 2 with current 1 contributes 2, so with a running item at
                    // current 1 the sum is 3 of 6, or 50%.
                    TrackSyncItemStatus.SUCCEEDED -> state.total.coerceAtLeast(state.current)
                    else -> state.current
                }.coerceAtLeast(0)
            }.coerceIn(0, total)
            val percent = (completed * 100 / total).coerceIn(0, 100)
            // The batch shows as paused only when every in-flight item is PAUSED; a mix with
            // queued or running items still shows progress.
            val pausedBatch = runningBatchStates.all { it.status == TrackSyncItemStatus.PAUSED }
            return TrackListFootprintUploadBannerState(
                visible = true,
                title = if (pausedBatch) "脚印上传已暂停" else "正在上传脚印",
                subtitle = "已上传 $completed/$total · $percent%",
                action = if (pausedBatch) "继续" else if (paused) "暂停" else "上传中",
                actionEnabled = pausedBatch || paused,
                syncingStyle = !pausedBatch,
                actionType = when {
                    // The resume action takes precedence over the paused flag.
                    pausedBatch -> TrackListFootprintUploadBannerAction.RESUME
                    paused -> TrackListFootprintUploadBannerAction.PAUSE
                    else -> TrackListFootprintUploadBannerAction.NONE
                }
            )
        }
        // This scans every footprint state, not only the batch, and leaves PAUSED out so that a
        // queue holding only paused items falls through to the paused case.
        val activeStates = footprintStates.values.filter { state ->
            state.status == TrackSyncItemStatus.QUEUED || state.status == TrackSyncItemStatus.RUNNING
        }
        if (activeStates.isNotEmpty()) {
            // 队列汇总只在没有真实批量时兜底。
            val total = activeStates.sumOf { it.total.coerceAtLeast(0) }
                .coerceAtLeast(pendingCount)
                .coerceAtLeast(1)
            val completed = activeStates.sumOf { it.current.coerceAtLeast(0) }
                .coerceIn(0, total)
            val percent = TrackTransferProgressPolicy.clampPercent(completed * 100 / total)
            return TrackListFootprintUploadBannerState(
                visible = true,
                title = "正在上传脚印 $completed/$total",
                subtitle = "脚印上传中 · $percent%",
                action = if (paused) "暂停" else "上传中",
                actionEnabled = paused,
                syncingStyle = true,
                actionType = if (paused) {
                    TrackListFootprintUploadBannerAction.PAUSE
                } else {
                    TrackListFootprintUploadBannerAction.NONE
                }
            )
        }
        // 暂停状态在 pendingCount 判断之前处理，pendingCount 为 0 时仍显示继续入口。
        val pausedStates = footprintStates.values.filter { it.status == TrackSyncItemStatus.PAUSED }
        // This case is reached only when nothing is queued or running.
        if (pausedStates.isNotEmpty()) {
            val total = pausedStates.sumOf { it.total.coerceAtLeast(0) }.coerceAtLeast(1)
            val completed = pausedStates.sumOf { it.current.coerceAtLeast(0) }.coerceIn(0, total)
            val percent = (completed * 100 / total).coerceIn(0, 100)
            return TrackListFootprintUploadBannerState(
                visible = true,
                title = "脚印上传已暂停",
                subtitle = "已上传 $completed/$total · $percent%",
                action = "继续",
                actionEnabled = true,
                syncingStyle = false,
                actionType = TrackListFootprintUploadBannerAction.RESUME
            )
        }
        // The banner is hidden only when no item is active or paused and nothing is pending.
        if (pendingCount <= 0) {
            return TrackListFootprintUploadBannerState(visible = false)
        }

        // Only the first FAILED item in map order is used. Its message replaces the mode text only
        // when it is not blank.
        val failedState = footprintStates.values.firstOrNull { it.status == TrackSyncItemStatus.FAILED }
        val title = failedState?.message?.takeIf { it.isNotBlank() }
            ?: when (footprintMode) {
                TrackSyncMode.AUTOMATIC -> "当前网络允许自动上传脚印"
                TrackSyncMode.WIFI_ONLY -> "仅 Wi-Fi 自动上传"
                TrackSyncMode.MANUAL -> "脚印自动上传未开启，可手动上传"
            }
        // The pending count goes in the title, while the failure message or mode text becomes the
        // subtitle.
        return TrackListFootprintUploadBannerState(
            visible = true,
            title = "$pendingCount 个脚印待上传",
            subtitle = title,
            action = if (failedState != null) "重试" else "全部上传",
            actionType = if (failedState != null) {
                TrackListFootprintUploadBannerAction.RETRY
            } else {
                TrackListFootprintUploadBannerAction.UPLOAD_ALL
            }
        )
    }
}
