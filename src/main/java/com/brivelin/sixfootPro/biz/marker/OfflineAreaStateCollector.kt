/*
 * Collector for offline-area downloads state whose emit receives each value and does nothing with
 * it.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadsState
import kotlinx.coroutines.flow.FlowCollector

internal object OfflineAreaStateCollector : FlowCollector<OfflineAreaDownloadsState> {
  override suspend fun emit(value: OfflineAreaDownloadsState) {
  }
}
