/*
 * Models the four kinds of renderer update, each bound to a session and a revision, and each
 * rejecting bad values at construction through require, which throws IllegalArgumentException.
 */
package com.brivelin.v2.recording.render

import com.brivelin.v2.recording.model.SegmentType

sealed class RecordingRenderUpdate {
    abstract val sessionId: String
    abstract val revision: Long

    data class Reset(
        override val sessionId: String,
        override val revision: Long,
        val generation: Long,
    ) : RecordingRenderUpdate() {
        init {
            require(sessionId.isNotBlank())
            require(revision >= 0)
            require(generation >= 0)
        }
    }

    data class HistoryPage(
        override val sessionId: String,
        override val revision: Long,
        val generation: Long,
        val page: RecordingRenderHistoryPage,
    ) : RecordingRenderUpdate() {
        init {
            require(sessionId.isNotBlank())
            require(revision >= 0)
            require(generation >= 0)
            require(page.sessionId == sessionId)
            // No history point may be newer than the update's revision, so a page at revision 10
            // cannot hold a point with sequence 11.
            page.segments.forEach { segment ->
                segment.points.forEach { point ->
                    require(point.sequence <= revision)
                }
            }
        }
    }

    data class AppendPoint(
        override val sessionId: String,
        override val revision: Long,
        val segmentIndex: Long,
        val point: RecordingRenderPoint,
        val entryType: SegmentType,
        val connection: RecordingRenderConnection?,
        val startsNewSegment: Boolean = connection == null || entryType != SegmentType.NORMAL,
    ) : RecordingRenderUpdate() {
        init {
            require(sessionId.isNotBlank())
            require(revision >= 0)
            require(segmentIndex >= 0)
            require(point.sequence == revision)
            // A connection, when present, must end at this exact point and carry the same type as
            // the entry.
            require(connection == null || connection.to == point)
            require(connection == null || connection.type == entryType)
        }
    }

    data class Finished(
        override val sessionId: String,
        override val revision: Long,
    ) : RecordingRenderUpdate() {
        init {
            require(sessionId.isNotBlank())
            require(revision >= 0)
        }
    }
}
