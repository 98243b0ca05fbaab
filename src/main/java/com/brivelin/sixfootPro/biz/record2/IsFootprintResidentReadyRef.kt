/*
 * Exposes the activity's footprint-resident readiness check as a plain () -> Boolean function
 * object.
 */
package com.brivelin.sixfootPro.biz.record2

private class IsFootprintResidentReadyRef(
    private val activityRef: RecordMainActivityV2
) : () -> Boolean {
    override fun invoke(): Boolean = activityRef.isFootprintResidentReady()
}
