/*
 * Suspends while collecting mapState, handing each value to a MapStateCollector bound to this
 * fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

private suspend fun RecordAMapFragmentV2.observeMapState() {
    mapViewModel.mapState.collect(MapStateCollector(this))
}
