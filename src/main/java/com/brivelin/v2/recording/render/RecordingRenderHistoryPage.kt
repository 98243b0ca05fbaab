package com.brivelin.v2.recording.render

/**
 * One page of render history segments plus an optional continuation cursor.
 *
 * The final page sets [isLast] true and omits [nextCursor].
 */
data class RecordingRenderHistoryPage(
    val sessionId: String,
    val pageIndex: Int = 0,
    val segments: List<RecordingRenderSegment>,
    val nextCursor: String?,
    val isLast: Boolean,
) {
    init {
        require(sessionId.isNotBlank())
        require(pageIndex >= 0)
        require(nextCursor == null || nextCursor.isNotBlank())
        // A cursor is present exactly when more pages follow, so a last page with a cursor, or a
        // non-last page without one, is rejected.
        require(isLast == (nextCursor == null))
        // Within one page, segment indices are strictly ascending.
        segments.zipWithNext().forEach { (previous, next) ->
            require(next.index > previous.index)
        }
    }
}
