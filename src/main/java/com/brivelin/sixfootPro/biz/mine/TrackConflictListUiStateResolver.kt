/*
 * Maps sync candidates to conflict list rows: toUiState filters and dedupes them, and toRow trims
 * each title and formats both times, normalizing the remote time to milliseconds first.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncCandidate

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TrackConflictListUiStateResolver {

    /**
     * 把同步候选转换成冲突列表行状态。
     */
    @JvmStatic
    fun toRow(candidate: TrackSyncCandidate): TrackConflictListRow {
        return TrackConflictListRow(
            localTrackId = candidate.localTrackId,
            title = candidate.title.trim().ifEmpty { "未命名轨迹" },
            localTimeText = formatTime(candidate.localUpdatedAtMillis),
            remoteTimeText = formatTime(normalizeEpochMillis(candidate.remoteUpdatedAtSeconds)),
        )
    }

    /**
     * 统一把服务端毫秒/秒时间戳收口成毫秒。
     */
    fun normalizeEpochMillis(value: Long): Long {
        if (value <= 0L) return 0L
        // Values below 10^10 are taken as seconds, so 1_700_000_000 becomes 1_700_000_000_000,
        // while a value already in milliseconds passes through unchanged.
        return if (value < 10_000_000_000L) value * 1000L else value
    }

    /**
     * 把待处理冲突候选集合转换成独立 Compose 状态。
     */
    fun toUiState(candidates: List<TrackSyncCandidate>): TrackConflictListUiState {
        // Only the first candidate for each localTrackId is kept, in list order.
        val rows = candidates
            .asSequence()
            .filter { it.manualSyncRequired }
            .distinctBy { it.localTrackId }
            .map(::toRow)
            .toList()
        return TrackConflictListUiState(rows = rows)
    }

    fun formatTime(timeMillis: Long): String {
        // Non-positive times are shown as "--".
        if (timeMillis <= 0L) return "--"
        return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(timeMillis))
    }
}
