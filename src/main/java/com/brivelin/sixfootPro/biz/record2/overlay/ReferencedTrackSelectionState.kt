/*
 * isIdle is true only after a successful load with no reload pending, so the default state is not
 * idle.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal data class ReferencedTrackSelectionState(
    val keys: Set<Pair<Long, Boolean>> = emptySet(),
    val loaded: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null
) {
    val isIdle get() = loaded && !loading && error == null
}
