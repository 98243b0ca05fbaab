/*
 * Decides which elevation previews may reach the paused elevation UI. offerPreview passes a
 * preview straight through when its key is current, or parks it when no key is current and capture
 * is ready. takePreview then adopts the key and returns the parked preview only if it matches.
 * hasNewerSession checks the current and pending keys for the same session with a higher state
 * version.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.trackprocessor.RecordingElevationPreview

/**
 * Tracks the session key currently allowed to drive the paused elevation UI. A preview
 * offered before any key is acquired is held pending until [takePreview] accepts it.
 */
internal class PausedElevationMessageGate {
    private var currentKey: PausedElevationKey? = null
    private var pendingPreview: Pair<PausedElevationKey, RecordingElevationPreview>? = null

    fun reset() {
        pendingPreview = null
        currentKey = null
    }

    fun matchesCurrentKey(key: PausedElevationKey): Boolean = currentKey == key

    fun hasPending(key: PausedElevationKey): Boolean = pendingPreview?.first == key

    fun hasNewerSession(sessionId: String?, stateVersion: Long): Boolean {
        return listOfNotNull(currentKey, pendingPreview?.first).any { key ->
            key.sessionId == sessionId && key.stateVersion > stateVersion
        }
    }

    fun offerPreview(
        key: PausedElevationKey,
        preview: RecordingElevationPreview,
        captureReady: Boolean,
    ): RecordingElevationPreview? {
        if (
            preview.trackId != key.trackId ||
            key.sessionId.isBlank() ||
            key.stateVersion < 0L
        ) {
            return null
        }
        when {
            currentKey == key -> return preview
            currentKey == null && captureReady -> pendingPreview = key to preview
        }
        return null
    }

    fun takePreview(key: PausedElevationKey): RecordingElevationPreview? {
        val preview = pendingPreview?.takeIf { it.first == key }?.second
        // The pending slot is cleared and the key adopted even when the parked preview belonged to
        // another key, so that preview is discarded.
        pendingPreview = null
        currentKey = key
        return preview
    }
}
