/*
 * Exposes the activity's resident-presentation sync as a plain no-argument function object.
 */
package com.brivelin.sixfootPro.biz.record2

private class SyncResidentPresentationRef(
    private val activityRef: RecordMainActivityV2
) : () -> Unit {
    override fun invoke() {
        activityRef.syncResidentPresentationActivity()
    }
}
