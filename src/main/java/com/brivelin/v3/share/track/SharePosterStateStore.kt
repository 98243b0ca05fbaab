/*
 * Holds the share-poster screen state in one flow that is exposed read-only, and uses two counters
 * to drop results from async work that has been superseded. reset increments sourceRevision.
 * startPreparing, applyGeometry and failCapture only act when the token they are given equals
 * sourceRevision. beginCapture issues a separate capture token, and the capture then ends through
 * applySnapshot or completeCapture. Both of those also reject a capture begun before the latest
 * reset. committedKey lets a failed geometry keep its failure flag when it is applied again.
 */
package com.brivelin.v3.share.track

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class SharePosterStateStore {
    /**
     * Changed only by reset, which adds one, so any token taken before a reset stops matching.
     */
    var sourceRevision = 0L
        private set
    private var captureToken = 0L
    /**
     * At most one capture is tracked at a time. A new capture for a different key replaces it.
     */
    private var pendingCapture: Capture? = null

    // Geometry key whose map capture failed; it is not captured again unless forced.
    private var committedKey: String? = null

    private val _uiState = MutableStateFlow(SharePosterUiState())
    val uiState: StateFlow<SharePosterUiState> = _uiState.asStateFlow()

    data class Capture(
        val key: String,
        val token: Long,
        val sourceRevision: Long
    )

    fun beginCapture(
        key: String,
        force: Boolean = false
    ): Long? {
        val current = _uiState.value
        val geometry = current.geometry
        // A capture needs geometry with this key and at least two map rows, so geometry with one
        // row returns null.
        if (geometry?.key != key || geometry.mapRowCount < 2) return null
        // The same key already being captured returns null and issues no second token.
        if (pendingCapture?.key == key) return null
        if (committedKey == key && !force) return null

        captureToken += 1
        pendingCapture = Capture(
            key = key,
            token = captureToken,
            sourceRevision = sourceRevision
        )
        _uiState.value = current.copy(
            isCapturing = true,
            error = if (current.mapCaptureFailed) current.error else null
        )
        return captureToken
    }

    fun completeCapture(
        token: Long,
        error: String? = "分享地图生成失败，请重试"
    ): Boolean {
        val capture = pendingCapture ?: return false
        // A stale token, or a reset since beginCapture, returns false and leaves the state
        // untouched.
        if (capture.token != token || capture.sourceRevision != sourceRevision) return false
        pendingCapture = null
        if (error != null) committedKey = capture.key
        val current = _uiState.value
        // The flag is true only when the recorded failed key is the current geometry's key.
        val committedReadyKey = committedKey == _uiState.value.geometry?.key
        _uiState.value = current.copy(
            isCapturing = false,
            mapCaptureFailed = committedReadyKey,
            error = error ?: if (_uiState.value.mapCaptureFailed) _uiState.value.error else null
        )
        return true
    }

    fun applySnapshot(
        snapshot: SharePosterMapSnapshot,
        key: String,
        token: Long
    ): Boolean {
        val capture = pendingCapture ?: return false
        if (
            capture.token != token ||
            capture.key != key ||
            capture.sourceRevision != sourceRevision ||
            _uiState.value.geometry?.key != key
        ) {
            return false
        }
        // A mismatched or invalid snapshot counts as a failure: the default error is used, so the
        // key is recorded as failed.
        if (snapshot.geometryKey != key || !snapshot.isValid) {
            completeCapture(token)
            return false
        }
        pendingCapture = null
        // Success forgets any recorded failure, so later captures of this key are allowed again.
        committedKey = null
        _uiState.value = _uiState.value.copy(
            snapshot = snapshot.copy(normalizedPoints = snapshot.normalizedPoints.toList()),
            isCapturing = false,
            mapCaptureFailed = false,
            error = null
        )
        return true
    }

    fun applyGeometry(
        token: Long,
        geometry: SharePreparedGeometry
    ): Boolean {
        if (token != sourceRevision) return false
        val current = _uiState.value
        val previousSnapshot = current.snapshot
        // The earlier snapshot is kept only if it is valid and made for the new key; otherwise it
        // is dropped.
        val snapshotKey = geometry.takeIf {
            previousSnapshot?.geometryKey == it.key && previousSnapshot.isValid
        }
        // The failure record only survives when the same geometry key is applied again.
        if (committedKey != geometry.key) committedKey = null
        val committed = committedKey == geometry.key
        _uiState.value = current.copy(
            geometry = geometry,
            snapshot = snapshotKey?.let { previousSnapshot },
            isPreparing = false,
            mapCaptureFailed = committed,
            error = if (committed) current.error else null
        )
        return true
    }

    /**
     * Only acts when the current snapshot belongs to key, and it always drops that snapshot.
     * Without force, the flag is left as it was and the error is cleared. With force, the key is
     * recorded and the error falls back to the default.
     */
    fun markMapCaptureFailed(key: String, force: Boolean = false) {
        val current = _uiState.value
        if (current.snapshot?.geometryKey != key) return
        if (force) committedKey = key
        _uiState.value = current.copy(
            snapshot = null,
            mapCaptureFailed = current.mapCaptureFailed || force,
            error = if (force) current.error ?: "分享地图生成失败，请重试" else null
        )
    }

    fun failCapture(token: Long, error: String): Boolean {
        if (token != sourceRevision) return false
        // Clears geometry, snapshot, any pending capture and the failure record, leaving only the
        // given error.
        pendingCapture = null
        committedKey = null
        _uiState.value = _uiState.value.copy(
            geometry = null,
            snapshot = null,
            isPreparing = false,
            isCapturing = false,
            mapCaptureFailed = false,
            error = error
        )
        return true
    }

    /**
     * fullReset restores every default, including the template and backgrounds. Otherwise those
     * two persist, and keepPrepared also keeps geometry, snapshot and the failure record.
     */
    fun reset(fullReset: Boolean = false, keepPrepared: Boolean = false) {
        sourceRevision += 1
        pendingCapture = null
        if (fullReset || !keepPrepared) committedKey = null
        val current = _uiState.value
        _uiState.value = if (fullReset) {
            SharePosterUiState()
        } else {
            current.copy(
                geometry = if (keepPrepared) current.geometry else null,
                snapshot = if (keepPrepared) current.snapshot else null,
                isPreparing = false,
                isCapturing = false,
                mapCaptureFailed = current.mapCaptureFailed && keepPrepared,
                error = if (keepPrepared && current.mapCaptureFailed) current.error else null
            )
        }
    }

    fun startPreparing(token: Long): Boolean {
        if (token != sourceRevision) return false
        _uiState.value = _uiState.value.copy(isPreparing = true, error = null)
        return true
    }

    fun setSelectedTemplateId(templateId: Int) {
        // Ids of zero or below are ignored.
        if (templateId > 0) _uiState.value = _uiState.value.copy(selectedTemplateId = templateId)
    }

    /**
     * Replaces the whole map, dropping entries with non-positive ids or blank values.
     */
    fun setCustomBackgrounds(backgrounds: Map<Int, String>) {
        _uiState.value = _uiState.value.copy(
            customBackgrounds = backgrounds
                .filterKeys { it > 0 }
                .filterValues { it.isNotBlank() }
                .toMap()
        )
    }
}
