/*
 * Records whether one cover path has been saved: shouldSave returns true until markSaved is
 * called, and matchesPath is false for null.
 */
package com.brivelin.sixfootPro.biz.tracksync

import java.util.concurrent.atomic.AtomicBoolean

class TrackCoverSaveLease(
    val coverPath: String?
) {
    private val saved = AtomicBoolean(false)
    val isSaved: Boolean get() = saved.get()

    /**
     * 仅在需要保存且尚未保存过时返回 true。
     */
    fun shouldSave(shouldSaveToBackend: Boolean): Boolean = shouldSaveToBackend && !isSaved

    fun markSaved() {
        saved.set(true)
    }

    fun matchesPath(path: String?): Boolean = path != null && path == coverPath
}
