/*
 * Function object passing a selected reference track's id and its isSpecific flag to the fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

private class ReferenceTrackSelector(
    private val fragment: RecordAMapFragmentV2,
) : (Long, Boolean) -> Unit {
    override fun invoke(id: Long, isSpecific: Boolean) {
        fragment.onReferenceTrackSelected(id, isSpecific)
    }
}
