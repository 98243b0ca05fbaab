/*
 * A flow collector that forwards every emitted set of strings to a plain callback.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.flow.FlowCollector

internal class OfflineAreaSetCollector(
    private val callback: (Set<String>) -> Unit,
) : FlowCollector<Set<String>> {

  private fun select(set: Set<String>) {
    callback(set)
  }

  /**
   * emit returns only after the callback has finished.
   */
  override suspend fun emit(value: Set<String>) {
    select(value)
  }
}
