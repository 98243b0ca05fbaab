/*
 * Runs one editor map capture retry at a time on top of a private SharePosterStateStore.
 * applyGeometry resets everything and starts a capture, reusing a matching valid snapshot when
 * allowed. acquireToken starts a retry capture and remembers its token. tryCommit accepts a result
 * for that token at once or parks it in deferred, and commitDeferred applies the parked one later.
 * cachedToken stays set until a commit, a failed result or reset, so a new token cannot be
 * acquired while one is outstanding.
 */
package com.brivelin.v3.share.track

/**
 * 编辑态地图重试的瞬态状态：持有当前截图令牌和延迟提交的快照，并通过 SharePosterStateStore 提交。
 */
internal class SharePosterEditorMapRetryState {
    private var cachedToken: Long? = null
    private var deferred: Deferred? = null
    private val stateStore = SharePosterStateStore()

    fun acquireToken(): Long? {
        val geometry = currentState().preparedGeometry ?: return null
        val key = geometry.key ?: return null
        // Blocks a second retry while this object's token is outstanding or any capture is already
        // running in the store.
        if (cachedToken != null || currentState().hasCaptureInProgress()) return null

        stateStore.markMapCaptureFailed(key, true)
        val token = stateStore.beginCapture(key, true) ?: return null
        cachedToken = token
        return token
    }

    fun currentSnapshot(): SharePosterMapSnapshot? {
        // A deferred, not yet committed snapshot wins over the one stored in state.
        return deferred?.snapshot ?: currentState().snapshot
    }

    fun currentState(): SharePosterUiState = stateStore.uiState.value

    fun applyGeometry(
        geometry: SharePreparedGeometry,
        existingSnapshot: SharePosterMapSnapshot?,
        skipSnapshotRetry: Boolean,
    ) {
        reset()
        stateStore.applyGeometry(stateStore.sourceRevision, geometry)
        // Reuse needs retries not skipped, the same geometry key and a valid snapshot; otherwise
        // the new capture is closed with completeCapture and no snapshot.
        val reusableSnapshot = existingSnapshot
            ?.takeIf { !skipSnapshotRetry && it.geometryKey == geometry.key && it.isValid }
        // If the store refuses to begin a capture, nothing further is applied for this geometry.
        val token = stateStore.beginCapture(geometry.key) ?: return
        if (reusableSnapshot == null) {
            stateStore.completeCapture(token)
        } else {
            stateStore.applySnapshot(reusableSnapshot, geometry.key, token)
        }
    }

    fun reset() {
        cachedToken = null
        deferred = null
        stateStore.reset(clearSheetOpen = true)
    }

    fun commitDeferred(): Boolean {
        val waiting = deferred ?: return false
        deferred = null
        // The deferred entry is dropped even when the token no longer matches, so a stale snapshot
        // is never applied.
        if (cachedToken != waiting.token) return false
        cachedToken = null
        return stateStore.applySnapshot(waiting.snapshot, waiting.key, waiting.token)
    }

    fun tryCommit(
        snapshot: SharePosterMapSnapshot?,
        key: String,
        token: Long,
        defer: Boolean,
    ): Boolean {
        if (cachedToken != token) return false
        val currentGeometry = currentState().preparedGeometry ?: return false
        // Rejects results for a changed geometry, a capture that has already ended, or while
        // another result is already deferred.
        if (currentGeometry.key != key || !currentState().hasCaptureInProgress() || deferred != null) return false
        // A missing, mismatched or invalid snapshot ends the capture without applying it and frees
        // the token for another acquireToken.
        if (snapshot == null || snapshot.geometryKey != key || !snapshot.isValid) {
            cachedToken = null
            deferred = null
            return stateStore.completeCapture(token)
        }
        if (defer) {
            // Copies the snapshot with a fresh point list, so later changes to the caller's list
            // cannot alter what commitDeferred applies.
            deferred = Deferred(snapshot.copy(normalizedPoints = snapshot.normalizedPoints.toList()), key, token)
            return true
        }
        cachedToken = null
        deferred = null
        return stateStore.applySnapshot(snapshot, key, token)
    }

    private data class Deferred(
        val snapshot: SharePosterMapSnapshot,
        val key: String,
        val token: Long,
    )
}
