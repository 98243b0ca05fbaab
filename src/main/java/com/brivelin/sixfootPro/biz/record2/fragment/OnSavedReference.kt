/*
 * Function adapter that turns a no-argument call into the save feedback's onSaved callback.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.marker.FootprintSaveFeedback

private class OnSavedReference(
    private val receiver: FootprintSaveFeedback
) : () -> Unit {
    override fun invoke() {
        receiver.onSaved()
    }

}
