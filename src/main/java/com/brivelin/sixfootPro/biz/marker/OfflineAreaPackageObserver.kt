package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Compares packages only by resources, so changes to other package fields never reach the
 * collector.
 */
internal class OfflineAreaPackageObserver(
  private val model: OfflineAreaViewModel
) {
  /**
   * Suspends in collect until screenState completes or the calling coroutine is cancelled.
   */
  suspend fun observe() {
    model.screenState
      .map { state -> state.selectedPackage to state.selectedOfflineRecord }
      // Only a change of the package resources or of the offline record is passed on.
      .distinctUntilChanged { before, after ->
        before.first?.resources == after.first?.resources &&
          before.second == after.second
      }
      .collect(OfflineAreaPackageCollector(model))
  }
}
