package com.brivelin.sixfootPro.utils

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * 上传状态管理器 (单例)
 *
 * 用于跟踪每次上传尝试的唯一 attemptId。
 * 采用 attemptId 作为上传尝试的唯一核心标识，确保完成回调绑定到正确的尝试。
 */
object UploadStateManager {

    private const val TAG = "UploadStateManager"

    /**
     * 上传尝试状态
     *
     * @param attemptId 核心标识，用于绑定完成回调（必须匹配才能完成）
     * @param startTimeMs 开始时间（毫秒时间戳），用于超时检测
     * @param stage 上传阶段描述（如 "legacy_uploading", "failed:xxx"）
     * @param forceCreate 是否为强创建模式
     * @param fallbackUsed 是否已使用过 fallback（防止重复恢复）
     */
    data class UploadAttemptState(
        val attemptId: String,
        val startTimeMs: Long,
        var stage: String,
        val forceCreate: Boolean,
        var fallbackUsed: Boolean = false
    )

    /**
     * 上传任务与尝试状态的映射表（线程安全）
     *
     * Key: trackId
     * Value: UploadAttemptState（上传尝试完整状态）
     *
     * attemptId 是核心绑定字段，确保完成回调与正确的尝试关联。
     */
    private val uploadingTrackIds = ConcurrentHashMap<Long, UploadAttemptState>()

    /**
     * 上传超时时间（5分钟）
     * 超过此时间的上传状态将被视为过期，允许重新上传
     */
    private const val UPLOAD_TIMEOUT_MS = 5 * 60 * 1000L // 5分钟

    /**
     * 检查指定 trackId 是否正在上传，超时的状态会被自动清除
     */
    fun isUploading(serverTrackId: Long): Boolean {
        // Non-positive ids are never stored, so they never count as uploading.
        if (serverTrackId <= 0) return false
        val state = uploadingTrackIds[serverTrackId] ?: return false
        val now = System.currentTimeMillis()
        // Expiry is strictly greater than: an attempt started exactly 300000 ms ago still counts
        // as uploading, while one started 300001 ms ago is removed here and false is returned.
        if (now - state.startTimeMs > UPLOAD_TIMEOUT_MS) {
            Log.w(TAG, "isUploading: trackId=$serverTrackId attemptId=${state.attemptId} stage=${state.stage} 上传超时(${now - state.startTimeMs}ms)，自动清除状态")
            uploadingTrackIds.remove(serverTrackId)
            return false
        }
        Log.d(TAG, "isUploading: trackId=$serverTrackId attemptId=${state.attemptId} stage=${state.stage} 正在上传中，已耗时 ${now - state.startTimeMs}ms")
        return true
    }

    /**
     * 标记开始上传
     *
     * 创建新的 UploadAttemptState 并记录 attemptId，作为后续完成回调的绑定依据。
     *
     * @param serverTrackId trackId
     * @param attemptId 上传尝试的唯一标识
     * @param stage 初始上传阶段
     * @param forceCreate 是否为强创建模式
     * @return UploadAttemptState 如果成功标记，否则 null
     */
    fun beginAttempt(
        serverTrackId: Long,
        attemptId: String,
        stage: String,
        forceCreate: Boolean
    ): UploadAttemptState? {
        if (serverTrackId <= 0) return null

        // 检查是否已有未完成的上传（未超时）
        if (isUploading(serverTrackId)) {
            val existing = uploadingTrackIds[serverTrackId]
            Log.d(TAG, "beginAttempt: trackId=$serverTrackId attemptId=$attemptId 被拦截，已有 attemptId=${existing?.attemptId}, stage=${existing?.stage}")
            return null
        }

        val state = UploadAttemptState(
            attemptId = attemptId,
            startTimeMs = System.currentTimeMillis(),
            stage = stage,
            forceCreate = forceCreate
        )
        // Stores only if no entry is under this key. The check above has already evicted an
        // expired entry, so another thread that stored first wins here.
        val existing = uploadingTrackIds.putIfAbsent(serverTrackId, state)
        if (existing != null) {
            Log.d(TAG, "beginAttempt: trackId=$serverTrackId attemptId=$attemptId 被拦截，已有 attemptId=${existing.attemptId}, stage=${existing.stage}")
            return null
        }
        Log.d(TAG, "beginAttempt: trackId=$serverTrackId attemptId=$attemptId stage=$stage forceCreate=$forceCreate")
        return state
    }

    /**
     * 更新上传阶段
     *
     * @return true 如果 attemptId 匹配且阶段更新成功
     */
    fun updateStage(serverTrackId: Long, attemptId: String, stage: String): Boolean {
        // No expiry check here, so an expired entry that has not been evicted yet can still have
        // its stage updated.
        val state = uploadingTrackIds[serverTrackId] ?: return false
        if (state.attemptId != attemptId) {
            Log.w(TAG, "updateStage: trackId=$serverTrackId attemptId 不匹配, expected=${state.attemptId}, actual=$attemptId, stage=$stage")
            return false
        }
        state.stage = stage
        Log.d(TAG, "updateStage: trackId=$serverTrackId attemptId=$attemptId stage=$stage")
        return true
    }

    /**
     * 获取指定 trackId 的上传尝试状态
     * 超时或不存在时返回 null。超时检测复用 isUploading() 逻辑。
     */
    fun getAttemptState(serverTrackId: Long): UploadAttemptState? {
        // Calling isUploading first evicts an expired entry, so an expired attempt is never
        // returned.
        if (!isUploading(serverTrackId)) return null
        return uploadingTrackIds[serverTrackId]
    }

    /**
     * 标记 fallback 已使用
     *
     * 防止同一个 attempt 重复使用 fallback。
     * 仅对匹配的 attemptId 生效，attemptId 不匹配时返回 false。
     *
     * @param serverTrackId trackId
     * @param attemptId 上传尝试的唯一标识
     * @return 是否标记成功（false 表示未找到匹配 attempt 或 fallback 已使用）
     */
    fun markFallbackUsed(serverTrackId: Long, attemptId: String): Boolean {
        val state = uploadingTrackIds[serverTrackId] ?: return false
        if (state.attemptId != attemptId) {
            Log.w(TAG, "markFallbackUsed: trackId=$serverTrackId attemptId 不匹配, expected=${state.attemptId}, actual=$attemptId")
            return false
        }
        // The fallback flag is one-shot per attempt: the first matching call returns true, and
        // every later one returns false.
        if (state.fallbackUsed) {
            Log.w(TAG, "markFallbackUsed: trackId=$serverTrackId attemptId=$attemptId fallback 已使用，拒绝再次恢复创建")
            return false
        }
        state.fallbackUsed = true
        Log.d(TAG, "markFallbackUsed: trackId=$serverTrackId attemptId=$attemptId fallback 标记成功")
        return true
    }

    /**
     * 标记上传完成
     *
     * 仅当 attemptId 匹配时才删除状态，不匹配时忽略（不影响其他活跃尝试）。
     *
     * @param serverTrackId trackId
     * @param attemptId 上传尝试的唯一标识
     * @param terminalStage 终止阶段
     */
    fun markComplete(serverTrackId: Long, attemptId: String, terminalStage: String) {
        if (serverTrackId <= 0) return
        val state = uploadingTrackIds[serverTrackId]
        // When no entry exists, null differs from the non-null attemptId, so this also returns.
        // After this check, state is known to be non-null.
        if (state?.attemptId != attemptId) {
            Log.w(TAG, "markComplete: trackId=$serverTrackId attemptId 不匹配, expected=${state?.attemptId}, actual=$attemptId")
            return
        }
        // The stage is set before removal, so any caller still holding this state object sees the
        // terminal stage.
        state.stage = terminalStage
        uploadingTrackIds.remove(serverTrackId)
        Log.d(TAG, "markComplete: trackId=$serverTrackId attemptId=$attemptId stage=$terminalStage 标记为上传完成")
    }

    /**
     * 标记上传失败
     *
     * 仅当 attemptId 匹配时才标记为失败并删除状态，不匹配时忽略。
     * stage 写入 "failed:<reason>"。
     *
     * @param serverTrackId trackId
     * @param attemptId 上传尝试的唯一标识
     * @param reason 失败原因（用于 stage 描述）
     */
    fun markFailed(serverTrackId: Long, attemptId: String, reason: String) {
        if (serverTrackId <= 0) return
        val state = uploadingTrackIds[serverTrackId]
        if (state?.attemptId != attemptId) {
            Log.w(TAG, "markFailed: trackId=$serverTrackId attemptId 不匹配, expected=${state?.attemptId}, actual=$attemptId reason=$reason")
            return
        }
        // For example, reason "timeout" gives the stage "failed:timeout".
        state.stage = "failed:$reason"
        uploadingTrackIds.remove(serverTrackId)
        Log.w(TAG, "markFailed: trackId=$serverTrackId attemptId=$attemptId reason=$reason")
    }

    /**
     * 获取当前正在上传的数量
     */
    fun getUploadingCount(): Int {
        // This may include expired entries that no isUploading call has evicted yet.
        return uploadingTrackIds.size
    }

    /**
     * 清除所有状态
     */
    fun clearAll() {
        Log.w(TAG, "clearAll: 清除所有上传状态，共 ${uploadingTrackIds.size} 条")
        // After this, pending completion callbacks find no entry and are ignored.
        uploadingTrackIds.clear()
    }

    // ========== 兼容方法 ==========

    /**
     * 标记开始上传（兼容方法）
     *
     * 生成 "legacy-" 前缀的 attemptId，直接覆盖已有状态。
     */
    fun markUploading(serverTrackId: Long) {
        if (serverTrackId <= 0) return
        // Replaces any active attempt, so that attempt's later markComplete or markFailed calls
        // with its own id no longer match.
        val state = UploadAttemptState(
            attemptId = "legacy-${System.currentTimeMillis()}",
            startTimeMs = System.currentTimeMillis(),
            stage = "legacy_uploading",
            forceCreate = false
        )
        uploadingTrackIds[serverTrackId] = state
        Log.d(TAG, "markUploading: trackId=$serverTrackId attemptId=${state.attemptId} 标记为上传中")
    }

    /**
     * 标记上传完成（兼容方法）
     *
     * 不校验 attemptId，直接删除该 trackId 的状态。
     */
    fun markComplete(serverTrackId: Long) {
        if (serverTrackId <= 0) return
        // Removes any attempt for this id, including one started through beginAttempt.
        val state = uploadingTrackIds.remove(serverTrackId)
        Log.d(TAG, "markComplete: trackId=$serverTrackId attemptId=${state?.attemptId} stage=${state?.stage} 标记为上传完成")
    }
}
