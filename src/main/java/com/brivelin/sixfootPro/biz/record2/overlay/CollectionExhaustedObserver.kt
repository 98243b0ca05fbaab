/*
 * Records on the activity whether the collection is exhausted, then redraws the current list.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

private class CollectionExhaustedObserver(
    private val activity: SelectTrackActivity
) {
    fun operator(exhausted: Boolean) {
        activity.setCollectionExhausted(exhausted)
        activity.renderCurrentList()
    }
}
