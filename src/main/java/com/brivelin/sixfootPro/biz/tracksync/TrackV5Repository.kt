package com.brivelin.sixfootPro.biz.tracksync

/** 任一已知的远端值与基线不一致时返回 true；空白或非正值不参与比对。 */
fun hasConflict(
    baseline: TrackVersionBaseline?,
    objectKey: String?,
    infoLastUpdate: Long?,
    authorityRevision: Long?,
    remoteFootprintCount: Int?,
    localFootprintCount: Int,
): Boolean {
    // Without a baseline there is nothing to compare, so never a conflict.
    if (baseline == null) return false
    // Keys are compared trimmed, so " k1" matches "k1"; blank on either side skips this check.
    if (!objectKey.isNullOrBlank() && baseline.objectKey.isNotBlank() &&
        baseline.objectKey.trim() != objectKey.trim()
    ) {
        return true
    }
    if (infoLastUpdate != null && infoLastUpdate > 0L) {
        if (baseline.infoLastUpdate > 0L && baseline.infoLastUpdate != infoLastUpdate) {
            return true
        }
    }
    if (authorityRevision != null && authorityRevision > 0L) {
        if (baseline.authorityRevision > 0L && baseline.authorityRevision != authorityRevision) {
            return true
        }
    }
    // Needs no baseline: a positive remote count that differs from a positive local count
    // conflicts, e.g. 12 vs 10; zero on either side is skipped.
    if (remoteFootprintCount != null && remoteFootprintCount > 0 && localFootprintCount > 0 &&
        remoteFootprintCount != localFootprintCount
    ) {
        return true
    }
    return false
}
