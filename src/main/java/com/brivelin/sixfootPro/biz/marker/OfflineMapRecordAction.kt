/*
 * A no-argument function that hands the captured OfflineMapRecord to the callback each time it is
 * called.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class OfflineMapRecordAction(
    private val callback: (OfflineMapRecord) -> Unit,
    private val record: OfflineMapRecord,
) : () -> Unit {
  private fun select() {
    callback(record)
  }

  override fun invoke() = select()
}
