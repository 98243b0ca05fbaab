/*
 * Reads a lightweight reference snapshot and merges its item list, version and auto color setting
 * into the UI state, passing the result through ensureSelectionFor.
 */
package com.brivelin.sixfootPro.biz.record2

internal suspend fun applyReferenceIndex(
    model: TrackOverlayViewModel,
) {
    val snapshot = try {
        model.referenceRepository.lightweightSnapshot()
    } catch (_: Exception) {
        // If the snapshot cannot be read, the function returns and leaves the state untouched.
        return
    }

    // 原子写入结果，避免并发更新互相覆盖。
    try {
        // If another writer changes the state after it is read, compareAndSet fails and the merge
        // is rebuilt from the newer value.
        while (true) {
            val current = model.mutableUiState.value
            val nextState = model.ensureSelectionFor(
                current.copy(
                    trackList = snapshot.itemList,
                    referenceVersion = snapshot.versionValue,
                    useRandomColor = model.isAutoMatchColorsFor,
                ),
            )
            if (model.mutableUiState.compareAndSet(current, nextState)) {
                break
            }
        }
    } catch (_: Exception) {
        // 更新失败时保留当前界面。
    }
}
