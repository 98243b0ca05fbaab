/*
 * Wraps the activity's footprint-resident freeze call as a plain (Boolean) -> Unit function
 * object.
 */
package com.brivelin.sixfootPro.biz.record2

private class FreezeFootprintResidentRef(
    private val activityRef: RecordMainActivityV2
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        activityRef.freezeFootprintResident(enabled)
    }
}
