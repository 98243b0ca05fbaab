/*
 * Invoked with no arguments, it calls the activity's restoreReferenceRetryAnchor.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class RestoreAnchorAction(private val activity: SelectTrackActivity) {
    operator fun invoke() {
        activity.restoreReferenceRetryAnchor()
    }
}
