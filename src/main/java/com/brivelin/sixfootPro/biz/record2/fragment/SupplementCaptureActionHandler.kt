/*
 * Adapts the supplement capture menu callback by passing each chosen action on to the fragment's
 * static menu handler.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureMenuAction

private class SupplementCaptureActionHandler(
    private val receiver: AddStampDialogFragment
) : (RecordingCaptureMenuAction) -> Unit {
    override fun invoke(action: RecordingCaptureMenuAction) {
        AddStampDialogFragment.onMenuActionStatic(receiver, action)
    }

}
