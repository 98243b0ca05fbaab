/*
 * Function object telling the fragment that the reference track selection was cleared.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

private class ReferenceTrackDeselector(
    private val fragment: RecordAMapFragmentV2,
) : () -> Unit {
    override fun invoke() {
        fragment.onReferenceTrackDeselected()
    }
}
