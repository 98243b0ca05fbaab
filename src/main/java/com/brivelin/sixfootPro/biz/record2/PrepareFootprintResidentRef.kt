/*
 * Wraps the activity's footprint-resident preparation as a function object that takes a snapshot
 * and returns nothing.
 */
package com.brivelin.sixfootPro.biz.record2

private class PrepareFootprintResidentRef(
    private val activityRef: RecordMainActivityV2
) : (RecordFootprintResidentSnapshot) -> Unit {
    override fun invoke(snapshot: RecordFootprintResidentSnapshot) {
        activityRef.prepareFootprintResident(snapshot)
    }
}
