package com.brivelin.v2.recording.runtime

import com.brivelin.v2.recording.port.RecordingLocationSourceId

/**
 * Construction throws IllegalArgumentException when status and ownedSourceId disagree, e.g. IDLE
 * with a source.
 */
data class RecordingLocationControllerState(
    val status: RecordingLocationControllerStatus = RecordingLocationControllerStatus.IDLE,
    val ownedSourceId: RecordingLocationSourceId? = null
) {
    init {
        // A source is owned exactly while the controller is not idle.
        require((status == RecordingLocationControllerStatus.IDLE) == (ownedSourceId == null))
    }
}
