package com.brivelin.sixfootPro.biz.marker.data

internal fun deletePendingDirectories(directories: List<OfflineAreaLegacyPendingDirectory>) {
    // Entries resolving to the same directory are cleared once.
    val distinct = directories.distinctBy(OfflineAreaLegacyPendingDirectory::resolvedDirectory)
    distinct.forEach { it.clearContents(validateOnly = false) }
    // Validation runs only after every directory has been cleared.
    distinct.forEach { it.clearContents(validateOnly = true) }
}
