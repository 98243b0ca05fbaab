@file:JvmName("RecordingLifecycleTelemetryDispatcherKt")

package com.brivelin.sixfootPro.biz.record2

internal fun prepareRecordingLifecycleTelemetry(
    create: () -> RecordingLifecycleTelemetryDispatcher = ::RecordingLifecycleTelemetryDispatcher,
): Boolean {
    return try {
        // use closes the dispatcher even if posting throws; the result tells whether the no-op
        // event was accepted.
        val posted = create().use { dispatcher ->
            dispatcher.post {
                noopTelemetry()
            }
        }
        posted
    } catch (e: RuntimeException) {
        // A failure while creating, posting to or closing the dispatcher yields false.
        false
    }
}

// The posted event does no work.
private fun noopTelemetry() {
}
