/*
 * Tracks the media paths of a recording draft, and which of them this store created and may
 * delete. record appends a path and can optionally replace the list. The delete paths
 * (deleteIfOwned, retainOnly and flush) go through ownedPaths. forgetOwnedPaths drops the current
 * paths from ownership, so later deletes skip them.
 */
package com.brivelin.sixfootPro.biz.record2.media

import java.io.File

internal class RecordingDraftMediaStore(
    val paths: MutableList<String> = mutableListOf(),
    val ownedPaths: MutableSet<String> = mutableSetOf(),
    private val deleteFile: (String) -> Unit = { File(it).delete() },
) {
    fun record(inputPath: String, isGeneratedDraft: Boolean, replaceExisting: Boolean = false) {
        // Stale paths are collected before clearing, and inputPath is excluded so the file just
        // recorded is never deleted.
        val staleReplacementPaths = if (replaceExisting) paths.filter { it != inputPath } else emptyList()
        if (replaceExisting) paths.clear()
        paths += inputPath
        if (isGeneratedDraft) ownedPaths += inputPath
        staleReplacementPaths.forEach(::deleteIfOwned)
    }

    fun deleteIfOwned(path: String) {
        if (path !in ownedPaths) return
        // A failing delete is ignored, and the path is still dropped from ownership.
        runCatching { deleteFile(path) }
        ownedPaths -= path
    }

    fun flush(saved: Boolean, pendingDraftPaths: Set<String> = emptySet()) {
        if (saved) return
        // The list copy lets deleteIfOwned remove entries while the loop runs.
        ownedPaths.toList().forEach { path ->
            if (path in pendingDraftPaths) {
                runCatching { deleteFile(path) }
            } else {
                deleteIfOwned(path)
            }
        }
    }

    fun forgetOwnedPaths() {
        ownedPaths -= paths.toSet()
    }

    fun retainOnly(isUsable: (String) -> Boolean = { File(it).isFile && File(it).length() > 0L }) {
        val keep = paths.lastOrNull(isUsable)
        val stale = paths.filter { it != keep }
        paths.clear()
        if (keep != null) paths += keep
        stale.forEach(::deleteIfOwned)
    }
}
